// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, written for this project from its callers (ViewTvLive,
// SpecialViewTvLive). Vitamio is a player library that cannot be had here: this class hands every call on to
// android.media.MediaPlayer and reports its events to the Vitamio-typed listeners (times as long, as Vitamio has them).
package io.vov.vitamio;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

/**
 * Each Vitamio-typed listener is only stored by its setter; the one Events object registered on
 * the Android player in the constructor reads those fields when each event arrives, so a listener
 * set or replaced later still gets the events that follow. A null field drops the event, and
 * onError and onInfo then return false to Android.
 */
public class MediaPlayer {
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;

    /** preferHWDecoder: Android's player picks its decoder itself. */
    public MediaPlayer(Context context, boolean preferHWDecoder) {
        player = new android.media.MediaPlayer();
        Events events = new Events();
        player.setOnBufferingUpdateListener(events);
        player.setOnCompletionListener(events);
        player.setOnErrorListener(events);
        player.setOnInfoListener(events);
        player.setOnPreparedListener(events);
        player.setOnSeekCompleteListener(events);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * The long is cast to int for Android's seekTo, so only positions up to Integer.MAX_VALUE
     * milliseconds, about 24.8 days, keep their value.
     */
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /** Android's events, passed on to whichever listener is set when they come. */
    private class Events implements android.media.MediaPlayer.OnBufferingUpdateListener,
            android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener,
            android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnPreparedListener,
            android.media.MediaPlayer.OnSeekCompleteListener {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            if (bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
        }

        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            if (completionListener != null) completionListener.onCompletion(MediaPlayer.this);
        }

        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            return errorListener != null && errorListener.onError(MediaPlayer.this, what, extra);
        }

        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            return infoListener != null && infoListener.onInfo(MediaPlayer.this, what, extra);
        }

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            if (preparedListener != null) preparedListener.onPrepared(MediaPlayer.this);
        }

        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(MediaPlayer.this);
        }
    }
}
