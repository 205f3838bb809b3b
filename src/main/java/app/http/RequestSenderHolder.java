/*
 * Lazily creates one shared RequestSender, and synchronization keeps concurrent first calls from
 * creating two.
 */
package app.http;

public final class RequestSenderHolder {

    private static RequestSender instance = null;

    public static synchronized RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }
}
