/*
 * Raised by getStore when the context or app id is missing.
 */
package app.http;

public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }
}
