/*
 * Holds a message string and an untyped info payload; getInfo returns a plain Object, so callers
 * must cast it to whatever type setInfo stored.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class SocialLoginEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;
    private Object info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }
}
