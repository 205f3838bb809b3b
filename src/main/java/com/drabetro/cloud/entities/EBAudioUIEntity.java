package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/* EventBus event: the audio player tells the screens what it did */
public class EBAudioUIEntity {
    public boolean isAlbum;
    public AudioPlayerType cmdType;

    public EBAudioUIEntity(boolean isAlbum, AudioPlayerType cmdType) {
        this.isAlbum = isAlbum;
        this.cmdType = cmdType;
    }
}
