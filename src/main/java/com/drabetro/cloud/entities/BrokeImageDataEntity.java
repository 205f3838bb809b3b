/*
 * Holds an id and a url, both set in the constructor and changeable through setters; neither value
 * is checked.
 */
package com.drabetro.cloud.entities;

/* an uploaded picture inside BrokeDataInfoEntity */
public class BrokeImageDataEntity {
    private String id;
    private String url;

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
