/*
 * A RelativeLayout that inflates a player layout and wraps a VideoView for local playback, keeping
 * the play button's icon in step with play, pause, stop, completion and error. The host calls
 * play() with a path, title and activity, and a loading view stays up until the MediaPlayer
 * reports it is prepared or fails. Back, zoom and lock clicks go to whatever listener the host
 * hands to setOnViewListenter. The full-screen and normal-screen calls only toggle the top bar and
 * the zoom icon.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 本地视频播放：播放/暂停、全屏切换；返回(iv_videoback)、全屏(viewzoom)、锁屏(ib_lock_button)交给宿主的监听
 */
public class VideoDetailView extends RelativeLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private VideoView videoView;
    private View loadingView;
    private View topLayout;
    private TextView titleText;
    private ImageView playButton;
    private ImageView zoomButton;
    private Activity activity;

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_detail, this, true);
        videoView = (VideoView) findViewById(R.id.video_detail_videoview);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        loadingView = findViewById(R.id.video_detail_loading);
        topLayout = findViewById(R.id.top_layout);
        titleText = (TextView) findViewById(R.id.videotitle);
        playButton = (ImageView) findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        zoomButton = (ImageView) findViewById(R.id.viewzoom);
    }

    /**
     * One listener serves the back, zoom and lock views, so the host must tell them apart by the
     * clicked view's id.
     */
    public void setOnViewListenter(View.OnClickListener listener) {
        findViewById(R.id.iv_videoback).setOnClickListener(listener);
        zoomButton.setOnClickListener(listener);
        findViewById(R.id.ib_lock_button).setOnClickListener(listener);
    }

    /**
     * The loading view shows until onPrepared or onError hides it. Calling start() right after
     * setVideoPath works because VideoView holds the start request and begins playback once
     * preparation finishes.
     */
    public void play(String path, String title, Activity activity) {
        this.activity = activity;
        titleText.setText(title);
        loadingView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
        playButton.setImageResource(R.drawable.video_paly);
    }

    public void pauseVideo() {
        videoView.pause();
        playButton.setImageResource(R.drawable.video_pause);
    }

    public void resumeVideo() {
        videoView.start();
        playButton.setImageResource(R.drawable.video_paly);
    }

    /**
     * stopPlayback releases the player, so resumeVideo alone does not restart this video; call
     * play() again with the path.
     */
    public void stopVideo() {
        videoView.stopPlayback();
        playButton.setImageResource(R.drawable.video_pause);
    }

    /**
     * Only the top bar and the zoom icon change here; the view's size and the window stay
     * untouched.
     */
    public void switchToFullScreen() {
        topLayout.setVisibility(View.VISIBLE);
        zoomButton.setImageResource(R.drawable.video_zoomout_highlight);
    }

    public void switchToNormalScreen() {
        topLayout.setVisibility(View.GONE);
        zoomButton.setImageResource(R.drawable.video_zoomout);
    }

    /**
     * This is registered only on the play button, so it just toggles based on whether the player
     * is currently playing.
     */
    @Override
    public void onClick(View v) {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            resumeVideo();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.video_pause);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion. The toast uses the activity passed to the latest play() call.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingView.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.video_pause);
        ToastUtils.show(activity, activity.getString(R.string.video_play_fail));
        return true;
    }
}
