// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): the error its calls report.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public CyanException(String message) {
        super(message);
    }
}
