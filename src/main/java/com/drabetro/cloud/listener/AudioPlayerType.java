package com.drabetro.cloud.listener;

/**
 * Commands for AudioPlayerService (SERVICE_PLAY_NEXT .. SERVICE_CLEAR_PLAYER) and the states it reports back
 * (SERVICE_LOADING, SERVICE_Prepared, SERVICE_NOAVAILABLE, SERVICE_AudioOver).
 */
public enum AudioPlayerType {
    SERVICE_PLAY_NEXT,
    SERVICE_PAUSE,
    SERVICE_RESUME_PLAYING,
    SERVICE_RELEASE,
    SERVICE_CLEAR_PLAYER,
    SERVICE_LOADING,
    SERVICE_Prepared,
    SERVICE_NOAVAILABLE,
    SERVICE_AudioOver
}
