package com.drabetro.cloud.entities;

/* EventBus payload: one stream for the audio player */
public class EBAudioItemEntity {
    public String url;
    public String title;

    public EBAudioItemEntity(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
