/*
 * Holds at most one MediaPlayer at a time: play() releases the old player, prepares the new url
 * asynchronously and reports each state change back over EventBus. The prepared and
 * playWhenPrepared flags carry a pause or resume that arrives while preparation is still running,
 * and releasePlayer() resets both. isLiveAudio comes from the latest start intent and is copied
 * into every report.
 */
package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioLiveStateEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;

import de.greenrobot.event.EventBus;

/**
 * Plays one audio stream as the screens ask through EventBus (EBAudioServiceEntity: play next, pause, resume,
 * release, clear) and tells them its state (EBAudioUIEntity: loading, prepared, not available, over;
 * EBAudioLiveStateEntity when a stream ends). Started by the album screen with "isLiveAudio".
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private EBAudioItemEntity currentItem;
    private boolean prepared;
    /**
     * A pause during loading clears this so that onPrepared does not start playback; play() or a
     * resume sets it again.
     */
    private boolean playWhenPrepared;
    private boolean isLiveAudio;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            isLiveAudio = intent.getBooleanExtra("isLiveAudio", false);
        }
        // With START_NOT_STICKY the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        releasePlayer();
        super.onDestroy();
    }

    public void onEventMainThread(EBAudioServiceEntity entity) {
        switch (entity.type) {
            case SERVICE_PLAY_NEXT:
                play(entity.item);
                break;
            case SERVICE_PAUSE:
                playWhenPrepared = false;
                if (player != null && prepared && player.isPlaying()) {
                    player.pause();
                }
                break;
            case SERVICE_RESUME_PLAYING:
                if (player != null && prepared) {
                    player.start();
                } else if (player == null && currentItem != null) {
                    play(currentItem);
                } else {
                    // The player is still preparing, and onPrepared will start it. With neither a
                    // player nor an item the flag just waits for the next play(), which sets it
                    // anyway.
                    playWhenPrepared = true;
                }
                break;
            case SERVICE_RELEASE:
                releasePlayer();
                currentItem = null;
                break;
            case SERVICE_CLEAR_PLAYER:
                releasePlayer();
                currentItem = null;
                stopSelf();
                break;
            default:
                break;
        }
    }

    private void play(EBAudioItemEntity item) {
        releasePlayer();
        // Kept even when the url is empty, so a later resume retries it and reports not available
        // again.
        currentItem = item;
        if (item == null || item.url == null || item.url.length() == 0) {
            report(AudioPlayerType.SERVICE_NOAVAILABLE);
            return;
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        playWhenPrepared = true;
        try {
            player.setDataSource(item.url);
            player.prepareAsync();
            report(AudioPlayerType.SERVICE_LOADING);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setDataSource or prepareAsync drops the player but leaves currentItem set,
            // so a resume can retry it.
            releasePlayer();
            report(AudioPlayerType.SERVICE_NOAVAILABLE);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenPrepared = false;
    }

    private void report(AudioPlayerType type) {
        EventBus.getDefault().post(new EBAudioUIEntity(isLiveAudio, type));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenPrepared) {
            mp.start();
        }
        // Prepared is reported even when a pause kept playback from starting.
        report(AudioPlayerType.SERVICE_Prepared);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept after completion, so prepared stays true and a resume calls start()
        // on the same player.
        report(AudioPlayerType.SERVICE_AudioOver);
        EventBus.getDefault().post(new EBAudioLiveStateEntity(true, isLiveAudio));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        report(AudioPlayerType.SERVICE_NOAVAILABLE);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
