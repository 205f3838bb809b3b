package app.http;

import org.apache.http.HttpResponse;

/** The outcome of a request: 0 or an error code (see RequestSender), the body read and the times in ms. */
public class RequestResponse {
    public int errorCode;
    /**
     * This field stays null until something fills it, so callers must not assume a body.
     */
    public byte[] data;
    public HttpResponse httpResponse;
    public int connectTime;
    public int readTime;
    public int totalTime;
}
