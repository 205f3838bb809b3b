/*
 * Holds no logic: every field is public, starts at its Java default, and is set directly by
 * callers.
 */
package app.http;

/** What one attempt of a request did; reported by ReportTask. */
public class RequestStat {
    public String url;
    public String domain;
    public String key;
    public HostPort accessIp;
    public boolean isJump;
    public String jumpUrl;
    public int retryCount;
    public int errorCode;
    public String message;
    public String exceptionName;
    public int connectTime;
    public int readTime;
    public int readLength;
    public int totalTime;
    public int attemptTime;
    public long bodyLength;
    public byte sampleRate;
}
