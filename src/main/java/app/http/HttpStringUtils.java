/*
 * Static text helpers for the HTTP client: normalizeUrl adds a scheme, getHost pulls out the host,
 * and getStackTraceString renders a throwable.
 */
package app.http;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpStringUtils {

    /** Trims the URL and gives it "http://" when it names no scheme. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
