package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/* EventBus event: a command for the audio player service */
public class EBAudioServiceEntity {
    public AudioPlayerType type;
    public EBAudioItemEntity item;

    public EBAudioServiceEntity(AudioPlayerType type) {
        this.type = type;
    }

    public EBAudioServiceEntity(AudioPlayerType type, EBAudioItemEntity item) {
        this.type = type;
        this.item = item;
    }
}
