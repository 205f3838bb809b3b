/*
 * Plays one video URL with an Android MediaPlayer on a SurfaceView, showing a cover image until
 * playback starts, plus a buffering overlay and a bottom control bar. setAlbum stores the play URL
 * and cover. The first tap on the play/pause button, when a network is available, pauses the audio
 * service through EventBus and calls play. play builds a fresh MediaPlayer and prepares it
 * asynchronously, and onPrepared hides the overlays and starts it. The click, visibility, error
 * and completion callbacks share the playing, paused and hasError flags, which decide whether a
 * tap starts a new stream or toggles pause. release stops and frees the player.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AlbumAVEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;

import de.greenrobot.event.EventBus;

public class ViewVideoLive extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private Context context;
    private SurfaceViewAVStream avStreamView;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout bufferingLayout;
    private RelativeLayout bottomLayout;
    private ImageView pauseButton;
    private ImageView zoomButton;
    private ImageView albumBackground;

    private Animation fadeAnimation;

    /**
     * paused and playing pick the click action: when playing is false, the next tap starts a new
     * stream; when it is true, paused chooses between resume and pause.
     */
    private boolean paused = true;
    private boolean playing = false;
    /**
     * Set by onError and consumed by the next onCompletion, so a completion caused by an error
     * keeps the error UI instead of showing the controls.
     */
    private boolean hasError = false;

    /**
     * Taken from setAlbum; stays null until setAlbum gets a non-null entity.
     */
    private String playUrl;
    /**
     * Portrait player height in pixels, read from a dimension resource; setPortrait reads the same
     * value again.
     */
    private int playerHeight;
    private int screenWidth;

    public ViewVideoLive(Context context) {
        super(context);
        initView(context);
    }

    public ViewVideoLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Any previous player is reset and released before a new one is made, so every play starts
     * from a new idle player with this view as all of its listeners.
     */
    private void initMediaPlayer() {
        if(mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    private void initView(Context context) {
        this.context = context;
        screenWidth = (int) DensityUtil.getWidthInPx(this.context);
        playerHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX);
        // Inflated without a parent, then attached at the end through addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_surfacevideo, null);
        albumBackground = (ImageView) view.findViewById(R.id.iv_album_bg);
        avStreamView = (SurfaceViewAVStream) view.findViewById(R.id.sfv_videolive);
        avStreamView.setVideoSize(screenWidth, playerHeight);
        surfaceHolder = avStreamView.getHolder();
        surfaceHolder.addCallback(this);
        // The surface buffer is fixed at this size whatever the view size is, so the surface
        // scales it to the view.
        surfaceHolder.setFixedSize(320, 220);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Taps on the video show or hide the bottom bar; see onTouch.
        avStreamView.setOnTouchListener(this);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottomvideo);
        pauseButton = (ImageView) view.findViewById(R.id.iv_videopause);
        pauseButton.setOnClickListener(this);
        zoomButton = (ImageView) view.findViewById(R.id.iv_viewzoom);
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_anim);
        bufferingLayout = (RelativeLayout) view.findViewById(R.id.rl_sfv_buffering);
        addView(view);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Keeps the newest holder and attaches it to an existing player, so a surface created
        // again after play still shows video.
        this.surfaceHolder = surfaceholder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceholder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Until the surface is created again, play passes a null holder to setDisplay.
        surfaceHolder = null;
    }

    /**
     * A null entity is ignored. An empty thumb shows the default drawable; otherwise the thumb is
     * loaded into the cover.
     */
    public void setAlbum(AlbumAVEntity albumAVEntity) {
        if (albumAVEntity != null) {
            playUrl = albumAVEntity.play_url;
            albumBackground.setVisibility(VISIBLE);
            if (StringUtils.isEmpty(albumAVEntity.thumb)) {
                albumBackground.setImageResource(R.drawable.loading_top_default_bg);
            } else {
                AppImageUtils.setNewsItemImage(this.context, albumAVEntity.thumb, albumBackground, ImageOptionsUtils.getListOptions(2), R.drawable.loading_top_default_bg);
            }
        }
    }

    /**
     * Exceptions from setup are only logged, which leaves the buffering overlay visible and the
     * caller's flags unchanged.
     */
    public void play(String strPath) {
        try {
            initMediaPlayer();
            bottomLayout.setVisibility(INVISIBLE);
            bufferingLayout.setVisibility(VISIBLE);
            // The display and stream type are set while the player is still idle, before
            // setDataSource.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(strPath);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared later hides the overlays and starts playback.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IllegalArgumentException");
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.e("视频异常----->SecurityException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IllegalStateException");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("视频异常----->IOException");
        }
    }

    /**
     * Pauses only a player that is actually playing.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * Stops only a playing player, then clears playing so the next tap builds a new player through
     * play. It swaps the cover image but does not change the cover's visibility.
     */
    public void resetToCover() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) stopPlayer();
        playing = false;
        bottomLayout.setVisibility(VISIBLE);
        bufferingLayout.setVisibility(INVISIBLE);
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_pause));
        albumBackground.setImageResource(R.drawable.loading_big_default_bg);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.e("onCompletion----->onPrepared");
        bufferingLayout.setVisibility(INVISIBLE);
        albumBackground.setVisibility(INVISIBLE);
        // The cover and buffering overlay are hidden first, so the first frame is not covered.
        startPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e("onCompletion----->onBufferingUpdate");
        bufferingLayout.setVisibility(INVISIBLE);

        if (!hasError) {
            albumBackground.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_pause));
        } else {
            hasError = false;
        }
        playing = false;
        // Returns the player to idle; the next tap still goes through play because playing is now
        // false.
        mediaPlayer.reset();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        //percent:0-100
        Logger.e("视频异常----->onBufferingUpdate" + percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.e("onInfo----->onBufferingUpdate" + what);
        // Returning false leaves the info event unhandled.
        return false;
    }

    /**
     * Any error resets the flags so the next tap starts a new stream. Code -38 in what hides the
     * overlays and shows a toast. MEDIA_ERROR_IO or -1005 in extra shows the load-failure image.
     * Other codes change only the flags.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        playing = false;
        paused = true;
        hasError = true;
        if (what == -38) {
            bufferingLayout.setVisibility(INVISIBLE);
            albumBackground.setVisibility(VISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            ToastUtils.show(this.context, context.getString(R.string.stateError));
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == -1005) {
            bufferingLayout.setVisibility(INVISIBLE);
            albumBackground.setVisibility(VISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            albumBackground.setImageResource(R.drawable.videoloadfail);
        }
        // Returning false makes MediaPlayer call onCompletion next, which consumes hasError.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * startPlayer and stopPlayer both lock on this view, so they never run at the same time.
     */
    private synchronized void startPlayer() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    private synchronized void stopPlayer() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    /**
     * After this, mediaPlayer is null, so pause, start and the surface callback skip it until play
     * creates a new one.
     */
    public void release() {
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        playing = false;
        paused = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_videopause:
                // With no network, a tap only shows a toast and the flags stay as they were.
                if (AppUtil.isNetworkAvailable(this.context)) {
                    onPlayPauseClick();
                } else {
                    ToastUtils.show(this.context, getResources().getString(R.string.nonet));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Example: first tap with playing false starts the stream; the second tap sees playing true
     * and paused false and pauses; the third tap sees paused true and resumes.
     */
    private void onPlayPauseClick() {
        if (playing) {
            if (paused) {
                resumePlayback(false);
            } else {
                pausePlayback(true);
            }
        } else {
            showWifiTip();
            // The flags are set before play, so a tap while buffering goes to the pause branch.
            playing = true;
            paused = false;
            pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_palying));
            // 暂停音频服务的播放
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            play(playUrl);
        }
    }

    /**
     * The argument becomes the new paused value; callers pass true.
     */
    private void pausePlayback(boolean isPause) {
        paused = isPause;
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_pause));
        pause();
    }

    /**
     * The argument becomes the new paused value; callers pass false, so resuming clears paused.
     */
    private void resumePlayback(boolean resume) {
        paused = resume;
        pauseButton.setImageDrawable(getResources().getDrawable(R.drawable.album_palying));
        start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP toggles the bar, and nothing happens while the buffering overlay is
        // visible. The fade runs only when the bar is shown. Returning true consumes the whole
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (bufferingLayout.getVisibility() != VISIBLE) {
                    if (bottomLayout.getVisibility() == VISIBLE) {
                        bottomLayout.setVisibility(INVISIBLE);
                    } else {
                        bottomLayout.setVisibility(VISIBLE);
                        bottomLayout.startAnimation(fadeAnimation);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void onVisibilityChanged(boolean isVisible) {
        // Acts only while playing is true and paused is false; the hidden branch sets paused to
        // true.
        if (this.playing && !this.paused) {
            if (isVisible) {
                resumePlayback(false);
            } else {
                pausePlayback(true);
            }
        }
    }

    public void setZoomOnClick(OnClickListener listener) {
        this.zoomButton.setOnClickListener(listener);
    }

    /**
     * Passes the measured screen height as the video width and the screen width as its height,
     * then fills the parent.
     */
    public void setLandscape() {
        avStreamView.setLand(true);
        int playerWidth = (int) DensityUtil.getWidthInPx(context);
        int playerHeight = (int) DensityUtil.getHeightInPx(context);
        zoomButton.setImageResource(R.drawable.video_zoomout_highlight);
        avStreamView.setVideoSize(playerHeight, playerWidth);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Restores the screen width and the resource height used at construction, and sets the layout
     * height to that resource height.
     */
    public void setPortrait() {
        avStreamView.setLand(false);
        int playerWidth = (int) DensityUtil.getWidthInPx(context);
        int playerHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX);
        zoomButton.setImageResource(R.drawable.video_zoomout);
        avStreamView.setVideoSize(playerWidth, playerHeight);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, playerHeight);
        setLayoutParams(layoutParams);
    }

    /**
     * Only warns when not on Wi-Fi; playback still starts.
     */
    private void showWifiTip() {
        if(!AppUtil.isWifi(context)){
            ToastUtils.show(this.context, getResources().getString(R.string.notwifi));
        }
    }
}
