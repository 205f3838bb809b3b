/*
 * Event payload carrying two flags about the audio live state, both false when built with the
 * no-argument constructor. By extending BaseResultEntity it also carries the state, message, error
 * and data fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 识别当前直播状态
 */
public class EBAudioLiveStateEntity extends BaseResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 正常情况下为false,直播结束后为true.
     */
    public boolean isAudioOver;
    /**
     * 是否是直播.
     */
    public boolean isAudioLiveType;

    public EBAudioLiveStateEntity() {
    }

    public EBAudioLiveStateEntity(boolean isAudioOver, boolean isAudioLiveType) {
        this.isAudioOver = isAudioOver;
        this.isAudioLiveType = isAudioLiveType;
    }
}
