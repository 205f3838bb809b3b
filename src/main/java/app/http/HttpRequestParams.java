package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One POST to send: where to (host, ports, path), what (body, headers) and how (retries, timeouts, buffer,
 * redirects, IP cache, reports). The attempts made are kept in {@link #stats}.
 */
public class HttpRequestParams {
    public String url;
    public String host;
    public String domain;
    public int[] ports;
    public String path;
    public byte[] body;
    public String key = "";
    public Map<String, String> headers = new HashMap<String, String>();
    public int maxRetry = 2;
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public long fallbackTimeout = 20000;
    /**
     * 256 * 1024 = 262144 bytes.
     */
    public int bufferSize = 256 * 1024;
    public boolean readBody = true;
    public boolean followRedirect = true;
    public boolean useIpCache = true;
    public boolean reportEnabled = true;
    /**
     * Each attempt is appended through addStat, so the list keeps the attempts in order.
     */
    public List<RequestStat> stats = new ArrayList<RequestStat>();

    /**
     * The ports array is kept as given, not copied, so later changes by the caller show through.
     */
    public HttpRequestParams(String host, int[] ports) {
        this.host = host;
        // domain starts equal to host; the two are separate fields, so one can change without the
        // other.
        this.domain = host;
        this.ports = ports;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addStat(RequestStat stat) {
        stats.add(stat);
    }
}
