/*
 * Sends an HTTP POST with retries over a list of target addresses, recording one stat per attempt.
 * buildRequest turns a URL and body into request params. request passes those params to
 * executeWithRetry, which tries cached IPs first and then the domain on each port.
 * executeWithRetry also follows 3xx replies itself and maps status codes and exceptions to error
 * codes on the returned response. Each stat is added to the params and, when reporting is on and
 * shouldSample keeps it, handed to a ReportTask run on a new thread. The IP cache store found by
 * the latest request is kept in a field, so shouldSample can read its sample rates.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class RequestSender {

    /**
     * Rate from the last shouldSample lookup; it stays set between calls and is shared by every
     * request made through this instance.
     */
    private Byte sampleRate;
    /**
     * Set at the start of each executeWithRetry. It is null before the first request or when no
     * store was obtained, and then shouldSample keeps every stat.
     */
    private IpCacheStore ipCacheStore;

    /**
     * Public entry to createRequest; it parses only and sends nothing.
     */
    public static HttpRequestParams buildRequest(String url, byte[] body) throws RequestException {
        return createRequest(url, body);
    }

    /**
     * Returns true when a stat should be reported. The rate is a percent looked up by error code
     * in the config, falling back to the default rate. Math.random() * 100 must not exceed it:
     * with a rate of 10, a draw of 7.3 is kept and 42.0 is dropped, so about one stat in ten
     * passes. Without a store, config or rate map, every stat is kept. The chosen rate is also
     * written into the stat.
     */
    private boolean shouldSample(int errorCode, RequestStat requestStat) {
        ConfigData configData;
        if (this.ipCacheStore != null && (configData = this.ipCacheStore.getConfig()) != null && configData.sampleRates != null) {
            sampleRate = configData.sampleRates.get(errorCode);
            if (sampleRate == null) {
                sampleRate = (byte) configData.defaultSampleRate;
            }
            if (requestStat != null) {
                requestStat.sampleRate = sampleRate.byteValue();
            }
            if (Math.random() * 100.0d > sampleRate.floatValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the normalized URL into host, port and path. A malformed URL is logged and rethrown
     * as RequestException carrying the raw URL in its message.
     */
    private static HttpRequestParams createRequest(String url, byte[] body) throws RequestException {
        HttpRequestParams requestParams = null;
        try {
            URL parsedUrl = new URL(HttpStringUtils.normalizeUrl(url));
            String host = parsedUrl.getHost();
            requestParams = new HttpRequestParams(host, new int[]{parsedUrl.getPort()});
            requestParams.path = parsedUrl.getFile();
            requestParams.body = body;
            requestParams.url = url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            String message = "url format error:" + url;
            throw new RequestException(message);
        }
        return requestParams;
    }

    /**
     * Builds the ordered access list, then loops over attempts until one is done or retries run
     * out. Each attempt resets the response fields, builds the URL and headers, and posts with a
     * fresh client. It then reads or classifies the reply and records a stat. The retry counter
     * advances only on a failed attempt or after too many redirects in a row, so a redirect that
     * is followed reuses the same retry slot.
     */
    private RequestResponse executeWithRetry(HttpRequestParams requestParams) {
        long startTime = System.currentTimeMillis();
        IpCacheStore store = null;
        try {
            // The store is fetched on every request and saved in the field so shouldSample sees
            // the latest config. A failed init leaves store null, and the request then goes to the
            // domain alone.
            store = CacheFactory.getStore(SdkConfig.getAppId(), SdkConfig.getUserId(), SdkConfig.getContext(), SdkConfig.isTestMode());
            this.ipCacheStore = store;
        } catch (InitException initException) {
            initException.printStackTrace();
        }
        List<HostPort> accessList = new ArrayList<HostPort>();
        List<HostPort> ipList = new ArrayList<HostPort>();
        String recordTag = "";
        int ipCount;
        // Without the proxy, cached IPs come first and the domain follows on each configured port,
        // or on port 80 when none is configured.
        if (!Flags.isWapProxy) {
            if (store != null) {
                HttpLog.info();
                IpCacheResult.HostRecord hostRecord = store.getHostRecord(requestParams.domain);
                if (hostRecord != null && requestParams.useIpCache) {
                    ipList = hostRecord.ipList;
                    recordTag = hostRecord.tag;
                }
                if (ipList != null && ipList.size() > 0) {
                    accessList.addAll(ipList);
                    // Only the IP part is clipped to maxRetry, and this happens before the domain
                    // entries are appended, so those entries are always in the list. ipCount marks
                    // where the IPs end.
                    if (accessList.size() > requestParams.maxRetry) {
                        accessList = accessList.subList(0, requestParams.maxRetry);
                    }
                    ipCount = accessList.size();
                } else {
                    ipCount = 0;
                }
            } else {
                ipCount = 0;
            }
            int[] ports = requestParams.ports;
            if (ports != null && ports.length > 0) {
                for (int port : ports) {
                    accessList.add(new HostPort(requestParams.domain, port));
                }
            } else {
                accessList.add(new HostPort(requestParams.domain, 80));
            }
            Iterator it = accessList.iterator();
            while (it.hasNext()) {
                String msg = "accessList:" + it.next();
                HttpLog.debug();
            }
        } else {
            // Through the proxy only the host itself is tried, with no port, and no cached IPs are
            // used.
            accessList.add(new HostPort(requestParams.host, -1));
            recordTag = "";
            ipCount = 0;
        }
        int accessCount = accessList.size();
        requestParams.addHeader("Halley-sdk", "sdk:" + SdkConfig.getSdkVersion() + "key:" + requestParams.key);
        RequestResponse requestResponse = new RequestResponse();
        int retry = 0;
        String jumpUrl = null;
        int jumpCount = 0;
        // Runs up to maxRetry + 1 attempts, plus any redirects that are followed without advancing
        // retry. For example, maxRetry 2 allows retries 0, 1 and 2.
        while (retry <= requestParams.maxRetry) {
            long attemptStart = System.currentTimeMillis();
            requestResponse.errorCode = 0;
            requestResponse.connectTime = 0;
            requestResponse.readTime = 0;
            requestResponse.httpResponse = null;
            requestResponse.data = null;
            DefaultHttpClient httpClient = null;
            RequestStat requestStat = new RequestStat();
            boolean fromIpList = false;
            boolean isFinal = false;
            Flags.refresh();
            // With no network the attempt gives up at once with -4. Its stat may be reported, but
            // it is not added to the params.
            if (!Flags.isNetworkAvailable()) {
                requestResponse.errorCode = -4;
                requestStat.url = requestParams.url;
                requestStat.key = requestParams.key;
                requestStat.retryCount = retry;
                requestStat.message = "Network unable before request";
                requestStat.errorCode = -4;
                if (requestParams.reportEnabled && shouldSample(requestResponse.errorCode, requestStat)) {
                    new Thread(new ReportTask(this, requestStat, false, recordTag, false)).start();
                }
                break;
            }
            // isFinal marks the stat of the last allowed attempt; a 200 reply also sets it below.
            if (retry == requestParams.maxRetry) {
                isFinal = true;
            }
            String location = null;
            // true when this attempt ends the request, false when another attempt follows
            boolean done = false;
            try {
                // The attempt index cycles through the access list. For example, with cached IPs A
                // and B and the domain on port 8080, the list is [A, B, domain:8080], so ipCount
                // is 2 and accessCount is 3. Retries 0, 1, 2 and 3 then hit A, B, the domain and A
                // again, and only A and B get the Host headers.
                int index = retry % accessCount;
                if (index < ipCount) {
                    fromIpList = true;
                    requestParams.addHeader("Host", requestParams.host);
                    requestParams.addHeader("x-tx-host", requestParams.host);
                }
                HostPort hostPort = accessList.get(index);
                // Once fallbackTimeout milliseconds have passed since the request began, every
                // attempt goes to the last entry, which is the domain on its last port, or the
                // proxy host.
                if (System.currentTimeMillis() - startTime > requestParams.fallbackTimeout) {
                    hostPort = accessList.get(accessList.size() - 1);
                }
                requestStat.accessIp = hostPort;
                String url;
                if (TextUtils.isEmpty(jumpUrl)) {
                    if (hostPort.host.toLowerCase().startsWith("http://")) {
                        if (hostPort.port != -1) {
                            url = hostPort.host + ":" + hostPort.port;
                        } else {
                            url = "" + hostPort.host;
                        }
                    } else if (hostPort.port != -1) {
                        url = "http://" + hostPort.host + ":" + hostPort.port;
                    } else {
                        url = "http://" + hostPort.host;
                    }
                    String path = requestParams.path;
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("/")) {
                            url = url + path;
                        } else {
                            url = url + "/" + path;
                        }
                    }
                    requestStat.isJump = false;
                } else {
                    requestStat.isJump = true;
                    url = jumpUrl;
                }
                requestStat.url = url;
                String msg = "retry:" + retry + ",url:" + requestStat.url + ",isJump:" + requestStat.isJump + ",accessIP:" + requestStat.accessIp;
                HttpLog.debug();
                HttpPost httpPost = new HttpPost(url);
                Map<String, String> headers = new HashMap<>();
                headers.putAll(requestParams.headers);
                // Header values are copied into a new map for this attempt. The proxy host header
                // is set only when there is at least one header to send.
                if (headers.size() > 0 && !requestStat.isJump) {
                    for (String name : headers.keySet()) {
                        httpPost.setHeader(name, headers.get(name));
                    }
                    if (Flags.isWapProxy) {
                        httpPost.setHeader("X-Online-Host", requestParams.host);
                    }
                }
                if (requestStat.isJump) {
                    for (String name : headers.keySet()) {
                        // Host stays only while the jump stays on the address asked; another host is named by the jump
                        if (!"Host".equals(name) || hostPort.host.equals(HttpStringUtils.getHost(url))) {
                            httpPost.setHeader(name, headers.get(name));
                        }
                    }
                    if (Flags.isWapProxy) {
                        httpPost.setHeader("X-Online-Host", HttpStringUtils.getHost(url));
                    }
                }
                byte[] body = requestParams.body;
                if (body != null && body.length > 0) {
                    httpPost.setEntity(new ByteArrayEntity(body));
                }
                int connectTimeout = requestParams.connectTimeout;
                int readTimeout = requestParams.readTimeout;
                msg = "try createHttpClient... connectTimeout:" + connectTimeout + ",readTimeout:" + readTimeout;
                HttpLog.debug();
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
                HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
                // Automatic redirects are off so that 3xx replies reach the switch below, where
                // jump counting and the Host header rule apply.
                HttpClientParams.setRedirecting(httpParams, false);
                DefaultHttpClient newClient = new DefaultHttpClient(httpParams);
                Flags.setProxy(newClient);
                httpClient = newClient;
                long connectStart = System.currentTimeMillis();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                requestResponse.connectTime = (int) (System.currentTimeMillis() - connectStart);
                msg = "connectTime:" + requestResponse.connectTime;
                HttpLog.debug();
                // The connect time measured here covers the whole execute call, up to the point
                // where the response headers arrive.
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                requestResponse.httpResponse = httpResponse;
                requestStat.connectTime = requestResponse.connectTime;
                switch (statusCode) {
                    case 200:
                        InputStream content = httpResponse.getEntity().getContent();
                        isFinal = true;
                        if (!requestParams.readBody) {
                            // the caller reads the body from the response, so the stream stays open
                            HttpLog.info();
                            requestResponse.errorCode = 0;
                            done = true;
                            break;
                        }
                        // The whole body must fit into one buffer of bufferSize bytes. If that
                        // allocation fails, the request ends with -8.
                        int bufferSize = requestParams.bufferSize;
                        byte[] buffer = null;
                        try {
                            buffer = new byte[bufferSize];
                        } catch (OutOfMemoryError oe) {
                            oe.printStackTrace();
                        }
                        if (buffer == null) {
                            requestResponse.errorCode = -8;
                            requestStat.message = "OutOfMemory buffSize:" + bufferSize;
                            requestStat.readLength = bufferSize;
                        } else {
                            long readStart = System.currentTimeMillis();
                            int readLength = 0;
                            int count;
                            // Reads until the buffer is full or the stream ends, since one read
                            // may return only part of the body.
                            for (; readLength < bufferSize; readLength += count) {
                                count = content.read(buffer, readLength, bufferSize - readLength);
                                if (count == -1) {
                                    break;
                                }
                            }
                            requestResponse.readTime = (int) (System.currentTimeMillis() - readStart);
                            requestStat.readTime = requestResponse.readTime;
                            msg = "readTime:" + requestResponse.readTime + ", readLen:" + readLength + ", buffSize:" + bufferSize;
                            HttpLog.debug();
                            requestStat.readLength = readLength;
                            // A read that fills the buffer counts as too long, even when the body
                            // is exactly bufferSize bytes, for example 4096 bytes into a 4096-byte
                            // buffer. Such a read gives -1, and an empty body gives -2. In both
                            // cases another attempt follows.
                            if (readLength >= bufferSize) {
                                requestResponse.errorCode = -1;
                                requestStat.message = new String(buffer);
                            } else if (readLength == 0) {
                                requestResponse.errorCode = -2;
                            } else {
                                try {
                                    requestResponse.data = new byte[readLength];
                                } catch (OutOfMemoryError oe) {
                                    oe.printStackTrace();
                                }
                                if (requestResponse.data == null) {
                                    requestResponse.errorCode = -8;
                                    requestStat.message = "OutOfMemory buffSize:" + bufferSize;
                                } else {
                                    System.arraycopy(buffer, 0, requestResponse.data, 0, readLength);
                                    requestResponse.errorCode = 0;
                                }
                            }
                        }
                        try {
                            content.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // a full or empty read is retried; success and out-of-memory end the request
                        done = requestResponse.errorCode == 0 || requestResponse.errorCode == -8;
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                        // A 3xx reply without a usable location header ends with -6 and another
                        // attempt. With a location, the next attempt goes to that URL.
                        Header firstHeader = httpResponse.getFirstHeader("location");
                        if (firstHeader != null) {
                            location = firstHeader.getValue();
                            msg = "jumpUrl:" + location;
                            HttpLog.info();
                        } else {
                            HttpLog.warn();
                        }
                        if (!TextUtils.isEmpty(location)) {
                            // a relative location is taken from the address just asked
                            location = new URL(new URL(url), location).toString();
                            // When redirects are not followed, the caller gets the 3xx response
                            // with error code 0.
                            if (!requestParams.followRedirect) {
                                HttpLog.info();
                                done = true;
                            }
                        } else {
                            location = null;
                            requestResponse.errorCode = -6;
                        }
                        break;
                    case 408:
                    case 502:
                    case 503:
                    case 504:
                    // Any other status, including 408 and 5xx, is stored as the error code itself,
                    // for example 503, and leads to another attempt.
                    default:
                        requestResponse.errorCode = statusCode;
                        break;
                }
            } catch (Exception e) {
                // location is non-null here only if resolving the header threw. In that case the
                // raw header value becomes the next jump target.
                jumpUrl = location;
                HttpLog.error();
                requestStat.exceptionName = e.getClass().getSimpleName();
                requestStat.message = HttpStringUtils.getStackTraceString(e);
                // Network loss and an unreachable probe host are checked before the exception
                // type, so their codes (-4 and -17) take precedence over it.
                if (!Flags.isNetworkAvailable()) {
                    requestResponse.errorCode = -4;
                } else if (!NetworkProbe.isHostReachable(SdkConfig.getProbeHost())) {
                    requestResponse.errorCode = -17;
                } else if (e instanceof ConnectTimeoutException) {
                    requestResponse.errorCode = -10;
                } else if (e instanceof SocketTimeoutException) {
                    requestResponse.errorCode = -11;
                } else if (e instanceof SocketException) {
                    requestResponse.errorCode = -12;
                } else if (e instanceof NoHttpResponseException) {
                    requestResponse.errorCode = -13;
                } else if (e instanceof UnknownHostException) {
                    requestResponse.errorCode = -14;
                } else if (e instanceof HttpHostConnectException) {
                    requestResponse.errorCode = -15;
                } else if (e instanceof IllegalArgumentException) {
                    requestResponse.errorCode = -16;
                } else if (e instanceof MalformedChunkCodingException) {
                    requestResponse.errorCode = -9;
                } else {
                    requestResponse.errorCode = -3;
                }
                requestStat.retryCount = retry;
                // A failure without a jump target advances the retry counter. A failure during a
                // jump advances it only after more than six jumps in a row, and then the error is
                // -5.
                if (TextUtils.isEmpty(jumpUrl)) {
                    retry++;
                    jumpCount = 0;
                } else {
                    jumpCount++;
                    if (jumpCount > 6) {
                        retry++;
                        jumpCount = 0;
                        requestResponse.errorCode = -5;
                    }
                }
                requestResponse.totalTime = (int) (System.currentTimeMillis() - startTime);
                requestStat.errorCode = requestResponse.errorCode;
                requestStat.key = requestParams.key;
                requestStat.domain = requestParams.domain;
                requestStat.totalTime = requestResponse.totalTime;
                requestStat.attemptTime = (int) (System.currentTimeMillis() - attemptStart);
                requestStat.jumpUrl = jumpUrl;
                if (requestParams.body != null) {
                    requestStat.bodyLength = requestParams.body.length;
                } else {
                    requestStat.bodyLength = 0L;
                }
                requestParams.addStat(requestStat);
                if (requestParams.reportEnabled && shouldSample(requestResponse.errorCode, requestStat)) {
                    new Thread(new ReportTask(this, requestStat, fromIpList, recordTag, isFinal)).start();
                }
                // The client is kept open only on success without readBody, where the caller still
                // holds the response stream.
                if (httpClient != null && (requestParams.readBody || requestResponse.errorCode != 0)) {
                    httpClient.getConnectionManager().shutdown();
                }
                continue;
            } catch (Throwable t) {
                requestStat.retryCount = retry;
                if (!TextUtils.isEmpty(location) && jumpCount + 1 > 6) {
                    requestResponse.errorCode = -5;
                }
                requestResponse.totalTime = (int) (System.currentTimeMillis() - startTime);
                requestStat.errorCode = requestResponse.errorCode;
                requestStat.key = requestParams.key;
                requestStat.domain = requestParams.domain;
                requestStat.totalTime = requestResponse.totalTime;
                requestStat.attemptTime = (int) (System.currentTimeMillis() - attemptStart);
                requestStat.jumpUrl = location;
                if (requestParams.body != null) {
                    requestStat.bodyLength = requestParams.body.length;
                } else {
                    requestStat.bodyLength = 0L;
                }
                requestParams.addStat(requestStat);
                if (requestParams.reportEnabled && shouldSample(requestResponse.errorCode, requestStat)) {
                    new Thread(new ReportTask(this, requestStat, fromIpList, recordTag, isFinal)).start();
                }
                if (httpClient != null && (requestParams.readBody || requestResponse.errorCode != 0)) {
                    httpClient.getConnectionManager().shutdown();
                }
                throw t;
            }
            requestStat.retryCount = retry;
            if (done) {
                // Ending on a jump that would be the seventh in a row is recorded as -5.
                if (!TextUtils.isEmpty(location) && jumpCount + 1 > 6) {
                    requestResponse.errorCode = -5;
                }
            } else {
                // A 3xx reply with a location sets the next attempt's URL. Any other unfinished
                // attempt clears the jump target and moves on to the next retry.
                jumpUrl = location;
                if (TextUtils.isEmpty(jumpUrl)) {
                    jumpCount = 0;
                    retry++;
                } else {
                    jumpCount++;
                    if (jumpCount > 6) {
                        requestResponse.errorCode = -5;
                        jumpCount = 0;
                        retry++;
                    }
                }
            }
            requestResponse.totalTime = (int) (System.currentTimeMillis() - startTime);
            requestStat.errorCode = requestResponse.errorCode;
            requestStat.key = requestParams.key;
            requestStat.domain = requestParams.domain;
            requestStat.totalTime = requestResponse.totalTime;
            requestStat.attemptTime = (int) (System.currentTimeMillis() - attemptStart);
            requestStat.jumpUrl = location;
            if (requestParams.body != null) {
                requestStat.bodyLength = requestParams.body.length;
            } else {
                requestStat.bodyLength = 0L;
            }
            requestParams.addStat(requestStat);
            if (requestParams.reportEnabled && shouldSample(requestResponse.errorCode, requestStat)) {
                new Thread(new ReportTask(this, requestStat, fromIpList, recordTag, isFinal)).start();
            }
            // An attempt that ends with a success, where the caller still reads the stream, leaves
            // its client open; every other attempt shuts its client down.
            if (requestParams.readBody || requestResponse.errorCode != 0) {
                httpClient.getConnectionManager().shutdown();
            }
            if (done) {
                return requestResponse;
            }
        }
        return requestResponse;
    }

    /**
     * Wraps executeWithRetry and returns null if it throws an Exception. Errors still propagate to
     * the caller.
     */
    public final RequestResponse request(HttpRequestParams requestParams) {
        HttpLog.info();
        try {
            return executeWithRetry(requestParams);
        } catch (Exception e) {
            return null;
        }
    }
}
