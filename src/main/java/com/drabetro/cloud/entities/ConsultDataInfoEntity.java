/*
 * Pairs an upload's type with its id as two strings, where BrokeDataInfoEntity carries any payload
 * instead; both values are set in the constructor and can be changed.
 */
package com.drabetro.cloud.entities;

/* one uploaded file of a consultation, sent as JSON */
public class ConsultDataInfoEntity {
    private String type;
    private String id;

    public ConsultDataInfoEntity(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
