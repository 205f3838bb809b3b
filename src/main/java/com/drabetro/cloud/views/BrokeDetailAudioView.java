/*
 * A clickable row that plays one clip through a MediaPlayer the caller hands in with
 * setMediaPlayer, preparing it lazily on the first tap. Four flags track the player: sourceSet
 * after setDataSource, prepared after onPrepared, playing while started, and startWhenPrepared
 * when a tap came before preparation finished. onClick walks these flags in order, onPrepared
 * starts playback if a tap is pending, and onCompletion and pausePlayback put the icon back.
 * setMediaPlayer must run before a tap, or the tap only shows the transcoding toast.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimeUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;

/**
 * 详情里的一段音频：点击播放/暂停，显示时长；未转码完成时只提示
 */
public class BrokeDetailAudioView extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private Activity activity;
    private boolean ready;
    private ImageView playIcon;
    private MediaPlayer mediaPlayer;
    private String audioUrl;
    private boolean sourceSet, startWhenPrepared, prepared, playing;

    /**
     * playtime is in seconds; ready false shows the transcoding text and the disabled icon instead
     * of the length.
     */
    public BrokeDetailAudioView(Activity activity, boolean ready, int index, int playtime) {
        super(activity);
        this.activity = activity;
        this.ready = ready;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.DIMEN_20PX);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_audio, this, true);
        playIcon = (ImageView) findViewById(R.id.broke_audio_play);
        TextView timeText = (TextView) findViewById(R.id.broke_audio_time);
        if (ready) {
            // Multiplying by 1000L makes the product a long, e.g. 90 s becomes 90000 ms, with no
            // int overflow on large counts.
            timeText.setText(TimeUtils.convertMilliSecondToMinute(playtime * 1000L));
        } else {
            timeText.setText(R.string.broke_audio_transcoding);
            playIcon.setImageResource(R.drawable.record_forb_play);
        }
        setOnClickListener(this);
    }

    /**
     * Registers this view as the player's prepared and completion listener; the player is not
     * prepared until the first tap.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer, String audioUrl) {
        this.mediaPlayer = mediaPlayer;
        this.audioUrl = audioUrl;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View v) {
        // A clip not yet ready, a missing player and an empty URL all give the same transcoding
        // toast.
        if (!ready || mediaPlayer == null || StringUtils.isEmpty(audioUrl)) {
            ToastUtils.show(activity, activity.getString(R.string.broke_audio_transcoding));
            return;
        }
        if (playing) {
            pausePlayback();
        } else if (prepared) {
            mediaPlayer.start();
            playing = true;
            updateIcon();
        } else if (sourceSet) {
            startWhenPrepared = true;
        } else {
            try {
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
                // Flags are set only after both calls return, so an IOException leaves sourceSet
                // false and the next tap comes down this branch again.
                sourceSet = true;
                startWhenPrepared = true;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(activity, activity.getString(R.string.dataisfail));
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set even when no tap is pending, so a later tap takes the prepared branch and starts at
        // once.
        prepared = true;
        if (startWhenPrepared) {
            mp.start();
            playing = true;
            updateIcon();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        updateIcon();
    }

    /** 暂停（详情页离开或释放前调用） */
    public void pausePlayback() {
        // Clearing this stops a prepare still in progress from starting playback after the user
        // paused.
        startWhenPrepared = false;
        // prepared is checked first, so a view whose player was never prepared skips the player
        // calls and only resets the flag and icon.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playing = false;
        updateIcon();
    }

    /** ConsultDetailActivity's name for {@link #pausePlayback()} */
    public void pausePlay() {
        pausePlayback();
    }

    private void updateIcon() {
        // Pause icon while playing, play icon otherwise, so the icon shows what the next tap will
        // do.
        playIcon.setImageResource(playing ? R.drawable.record_pause_play : R.drawable.record_can_play);
    }
}
