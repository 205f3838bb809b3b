/*
 * Pairs a type string with an untyped payload; because data is an Object it can carry any value,
 * such as a BrokeImageDataEntity, and both fields can be replaced after construction.
 */
package com.drabetro.cloud.entities;

/* one uploaded file of a tip-off, sent as JSON ({"type":..,"data":..}) */
public class BrokeDataInfoEntity {
    private String type;
    private Object data;

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
