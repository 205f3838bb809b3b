/*
 * Plays back one recorded clip from a draft and lets the user delete it. The intent supplies the
 * file path, the clip length in whole seconds and the clip's position in the caller's list. Delete
 * returns that position with RESULT_OK, while the back icon and BACK finish with no result. A
 * single MediaPlayer is prepared on the first play, and a Handler redraws "played / total" every
 * 500 ms while it plays; the updates stop again on pause, completion, onPause and onDestroy.
 */
package com.drabetro.cloud.activities.broken;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.cmstopcloud.librarys.utils.BgTool;

import java.io.IOException;

/**
 * 爆料草稿中的一段录音：试听或删除（删除时返回 position）
 */
public class NewsBrokeAudioActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    private TextView backButton, titleText, playButton, timeText;
    private RelativeLayout titleLayout;
    private int position;
    /**
     * Whole seconds; showTime multiplies it by 1000 for formatDuration.
     */
    private int time;
    private String path;
    private MediaPlayer mediaPlayer;
    /**
     * Set once prepare succeeds and never cleared, so later plays reuse the loaded source and
     * resume where pause left off.
     */
    private boolean prepared = false;
    private Handler handler = new Handler();

    /**
     * Reposts itself, so it keeps running until removeCallbacks is called. Each start posts it
     * again, which is why every stop path removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            showTime(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokeaudio;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        path = getIntent().getStringExtra("path");
        time = getIntent().getIntExtra("time", 0);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.audioString);
        findView(R.id.newsbrokeaudio_delete).setOnClickListener(this);
        playButton = (TextView) findView(R.id.newsbrokeaudio_play);
        playButton.setOnClickListener(this);
        timeText = (TextView) findView(R.id.newsbrokeaudio_time);
    }

    @Override
    protected void afterViewInit() {
        showTime(0);
    }

    /**
     * Example: with time 12 and 3500 ms played, it shows formatDuration(3500) + " / " +
     * formatDuration(12000).
     */
    private void showTime(int playedMillis) {
        timeText.setText(AudioRecordActivity.formatDuration(playedMillis) + " / "
                + AudioRecordActivity.formatDuration(time * 1000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsbrokeaudio_delete:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // The caller uses position to remove the clip from its own list.
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.newsbrokeaudio_play:
                togglePlay();
                break;
        }
    }

    private void togglePlay() {
        if (mediaPlayer.isPlaying()) {
            pausePlay();
            return;
        }
        if (!prepared) {
            try {
                // reset clears any half-set state left by an earlier failed attempt before the
                // path is loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                prepared = true;
            } catch (IOException e) {
                // prepared stays false, so the next tap tries to load the file again.
                showToast(R.string.load_fail);
                return;
            }
        }
        mediaPlayer.start();
        playButton.setText(R.string.audio_pause);
        handler.post(progressRunnable);
    }

    private void pausePlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressRunnable);
        playButton.setText(R.string.audio_play);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressRunnable);
        // Rewinding while keeping prepared true lets the next tap replay from the start without
        // loading again.
        mediaPlayer.seekTo(0);
        playButton.setText(R.string.audio_play);
        showTime(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops both playback and the progress updates.
        pausePlay();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed first so progressRunnable cannot call getCurrentPosition on the
        // released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }
}
