/*
 * Turns one attempt's stats into a report and sends it, tagged with whether the address came from
 * the IP list, the address set's tag and whether it was the last attempt.
 */
package app.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts one attempt's RequestStat as JSON to SdkConfig's report URL, through the same sender. */
public class ReportTask implements Runnable {
    private final RequestSender sender;
    private final RequestStat stat;
    private final boolean fromIpList;
    private final String recordTag;
    private final boolean isFinal;

    public ReportTask(RequestSender sender, RequestStat stat, boolean fromIpList, String recordTag, boolean isFinal) {
        this.sender = sender;
        this.stat = stat;
        this.fromIpList = fromIpList;
        this.recordTag = recordTag;
        this.isFinal = isFinal;
    }

    @Override
    public void run() {
        String reportUrl = SdkConfig.getReportUrl();
        // A null or empty report URL makes the task do nothing, so reports stay off until
        // setReportUrl gives one.
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        // A failure in building the JSON, encoding it or sending it is only printed, so run never
        // passes an exception on to whatever runs it.
        try {
            JSONObject json = new JSONObject();
            // org.json removes a key when put gets a null value, so null fields such as jumpUrl or
            // message are left out of the report.
            json.put("url", stat.url).put("domain", stat.domain).put("key", stat.key);
            json.put("accessIp", String.valueOf(stat.accessIp)).put("fromIpList", fromIpList).put("tag", recordTag);
            json.put("isJump", stat.isJump).put("jumpUrl", stat.jumpUrl).put("retry", stat.retryCount);
            json.put("final", isFinal).put("errorCode", stat.errorCode).put("exception", stat.exceptionName);
            json.put("message", stat.message).put("connectTime", stat.connectTime).put("readTime", stat.readTime);
            json.put("readLength", stat.readLength).put("totalTime", stat.totalTime);
            json.put("attemptTime", stat.attemptTime).put("bodyLength", stat.bodyLength);
            json.put("sampleRate", stat.sampleRate);
            HttpRequestParams params = RequestSender.buildRequest(reportUrl, json.toString().getBytes("UTF-8"));
            // Reporting is turned off for the report's own request, so posting a report is not
            // itself reported.
            params.reportEnabled = false;
            sender.request(params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
