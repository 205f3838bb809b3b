/*
 * Checked exception with only a message, caught by ReportTask around sending.
 */
package app.http;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
