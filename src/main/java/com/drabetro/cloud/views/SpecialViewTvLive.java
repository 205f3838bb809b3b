/*
 * Plays a live stream or an on-demand video with Vitamio's MediaPlayer onto a TextureView, and
 * draws overlays for loading, failure, resume, title and bottom controls. A call to playUrl stores
 * the url and title, shows the loading overlay and posts MSG_START one second later. The handler
 * then resets the overlays and prepares the player on the current SurfaceTexture. If no texture
 * exists yet, it sets surfaceDestroyed so that onSurfaceTextureAvailable prepares the player
 * later. Player callbacks go through the handler to change the UI. When isTvLive is true, the seek
 * bar, time labels, progress timer and resume overlay are left alone, and seek progress is a 0–100
 * percentage of duration.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;

import io.vov.vitamio.MediaPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class SpecialViewTvLive extends LinearLayout implements TextureView.SurfaceTextureListener, View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Called only when the handler processes MSG_COMPLETE, and only when the failure overlay is
     * not showing.
     */
    public interface PlayCallback {
        public void onProgress(int currentTime, int totalTime);
    }

    private Context context;

    private RelativeLayout tvLiveLayout;
    private LinearLayout lineLayout;
    private LinearLayout bottomLayout;
    private LinearLayout seekBarLayout;
    private RelativeLayout topLayout;
    private RelativeLayout failLayout;
    private RelativeLayout resumeLayout;

    private ImageView backImage;
    private TextView titleText;
    private TextView playTimeText;
    private TextView totalTimeText;
    private ImageView playButton;
    private ImageView zoomButton;
    private ImageView failBackImage;

    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    /**
     * Last percentage reported by onBufferingUpdate. It is compared with seek-bar percentages to
     * decide whether a seek needs the loading overlay.
     */
    private int bufferPercent;

    private String url;
    private String title;
    /**
     * True for live streams, which is the default and what play() uses. False enables the seek
     * bar, the time labels, the progress timer and the saving of position.
     */
    boolean isTvLive = true;
    private int totalTime;
    private int currentTime;
    private PlayCallback playCallback;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Message codes for the handler below. Each is sent from player callbacks or playback methods,
     * so UI changes run on the handler's thread.
     */
    private final int MSG_FAIL = -1;
    private final int MSG_START = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_COMPLETE = 3;
    private final int MSG_RESIZE = 0;
    private long endTime;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAIL:
                    failLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_RESIZE:
                    RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView
                            .getLayoutParams();
                    // Sizes the texture to the video's pixel dimensions, centred in its parent. It
                    // is posted 100 ms after onPrepared, once the player reports the video size.
                    if (textureView != null && mediaPlayer != null) {
                        paramsSuface.width = mediaPlayer.getVideoWidth();
                        paramsSuface.height = mediaPlayer.getVideoHeight();
                        paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
                        textureView.setLayoutParams(paramsSuface);
                    }
                    break;
                case MSG_START:
                    // Clears the overlays left by a previous attempt before the new playback
                    // starts.
                    if (resumeLayout.getVisibility() == View.VISIBLE) {
                        hideResumeLayout();
                    }
                    if (failLayout.getVisibility() == View.VISIBLE) {
                        failLayout.setVisibility(View.INVISIBLE);
                    }
                    titleText.setText(title);
                    showSeekBar();
                    // The actual prepare happens here or, if no texture exists yet, in
                    // onSurfaceTextureAvailable.
                    playWithSurface(url);
                    break;
                case MSG_PROGRESS:
                    updateProgress();
                    break;
                case MSG_COMPLETE:
                    if (failLayout.getVisibility() != View.VISIBLE && null != playCallback) {
                        playCallback.onProgress(currentTime, totalTime);
                    }
                    // Marking paused makes the next play-button press go through resumeView, and
                    // the progress timer stops ticking.
                    paused = true;
                    stopProgressTimer();
                    break;
            }
        }
    };
    /**
     * True means the next togglePlay resumes, false means it pauses.
     */
    private boolean paused = false;
    /**
     * Set by each togglePlay call. When true for on-demand video, pausing stores the seek-bar
     * percentage under "videoPosition" and resuming restores it.
     */
    boolean keepPosition = false;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaPlayer != null && fromUser) {
                // Converts a percentage into milliseconds. For example, progress 25 on a 200000 ms
                // duration gives 25 * 200000 / 100 = 50000 ms.
                int time = (int) (progress * mediaPlayer.getDuration() / 100L);
                SpecialViewTvLive.this.seekBar.setProgress(progress);
                mediaPlayer.seekTo(time);
                // A seek beyond the buffered percentage shows the loading overlay, and
                // onSeekComplete hides it again.
                if (bufferPercent < progress) {
                    showLineLayout();
                }
            }
        }
    };
    /**
     * Each run posts MSG_PROGRESS and reschedules itself one second later. It keeps going until
     * stopProgressTimer removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_PROGRESS);
            handler.postDelayed(this, 1000);
        }
    };
    TvLivesEntity.TvLiveItem liveItem;
    /**
     * Read once in init from the default display and never refreshed. setRate(boolean) therefore
     * uses screenWidth as the landscape height.
     */
    float screenWidth;
    float screenHeight;
    /**
     * Height of the video container, starting at DIMEN_400PX and rewritten by setRate(item) and
     * setDefaultLayout.
     */
    public float viewHeight;
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Toggles the bottom bar on finger lift only when no resume or failure overlay
                    // is showing. Returning true consumes every event.
                    if (resumeLayout.getVisibility() == View.INVISIBLE
                            && failLayout.getVisibility() == View.INVISIBLE) {
                        toggleBottomLayout();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * True when playback was asked for without a texture, or after the texture was destroyed. It
     * makes onSurfaceTextureAvailable prepare the player and keeps togglePlay from resuming.
     */
    private boolean surfaceDestroyed = false;
    /**
     * Cleared before each prepare and set in onPrepared.
     */
    private boolean prepared = false;

    public SpecialViewTvLive(Context context) {
        super(context);
        init(context);
    }

    public SpecialViewTvLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Inflates the layout directly into this LinearLayout, since attachToRoot is true, and then
     * looks up the texture and control views from it.
     */
    private void init(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_surfacetvlive, this, true);
        bindTextureView(view);
        bindControls(view);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Treats the source as a live stream.
     */
    public void play(String strUrl, String title) {
        playUrl(strUrl, title, true);
    }

    public void playUrl(String strUrl, String title, boolean istvlive) {
        // An empty url shows the failure overlay at once. Otherwise the start is posted with a
        // one-second delay while the loading overlay and play icon are shown.
        if (!StringUtils.isEmpty(strUrl)) {
            this.url = strUrl;
            this.title = title;
            this.isTvLive = istvlive;
            showLineLayout();
            setPlayBtnBack(R.drawable.video_paly);
            paused = false;
            handler.sendEmptyMessageDelayed(MSG_START, 1000);
        } else {
            handler.sendEmptyMessage(MSG_FAIL);
        }
    }


    public void playWithSurface(String path) {
        // With no texture available, this only flags the deferral, and onSurfaceTextureAvailable
        // picks it up.
        if (surfaceTexture == null) {
            surfaceDestroyed = true;
            return;
        }
        preparePlayer(surfaceTexture);
    }

    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (keepPosition && !isTvLive) {
                // Saves the seek-bar percentage, not milliseconds.
                XmlUtils.getInstance(context).saveKey("videoPosition", seekBar.getProgress());
            }
        }
    }

    public void resumePlayback() {
        if (mediaPlayer != null) {
            // Starts the player even when no saved position applies.
            mediaPlayer.start();
            if (keepPosition && !isTvLive) {
                int progress = XmlUtils.getInstance(context).getKeyIntValue("videoPosition", -1);
                if (progress != -1) {
                    // Restores the saved percentage; -1 means nothing was saved. For example, a
                    // saved 40 with a 300000 ms duration seeks to 120000 ms.
                    int time = (int) (progress * mediaPlayer.getDuration() / 100L);
                    seekBar.setProgress(progress);
                    mediaPlayer.seekTo(time);
                    if (bufferPercent < progress) {
                        showLineLayout();
                    }
                    seekBar.setProgress(progress);
                }
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // Stops first only if playing, then releases and nulls the player so later calls
                // do nothing.
                stopPlayer();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Order matters here: showBottomLayout reads the duration, which is only valid after
        // prepare, and the resize is posted only once the player exists.
        hideLineLayout();
        showBottomLayout();
        getBJTime();
        prepared = true;
        if (prepared) {
            startPlayer();
        }
        if (mediaPlayer != null) {
            handler.sendEmptyMessageDelayed(MSG_RESIZE, 100);
        }
        Logger.e("+++++++>onPrepared");
    }

    private void startPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Forwarded through the handler so the UI work of completion runs on the handler's thread.
        handler.sendEmptyMessage(MSG_COMPLETE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.e("------------>onInfo");
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("------------>onError");
        // Shows the failure overlay and resets the player. Returning false reports the error as
        // unhandled.
        handler.sendEmptyMessage(MSG_FAIL);
        mp.reset();
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.e("------------>onSeekComplete");
        // Hides the loading overlay that a seek past the buffered part may have shown.
        hideLineLayout();
    }

    private synchronized void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                // Any exception from stop, for example in an invalid player state, is swallowed.
                mediaPlayer.stop();
            } catch (Exception e) {
            }
        }
    }

    public void stopAndRelease() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
        // Set even when no player existed, so the next togglePlay tries to resume.
        paused = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // The play button toggles without keeping position.
                togglePlay(false);
                break;

            case R.id.video_resume:
                // The resume overlay hides itself, starts the on-demand progress timer and then
                // toggles playback.
                hideResumeLayout();
                startProgressTimer();
                togglePlay(false);
                break;

            default:
                break;
        }
    }

    public void togglePlay(boolean keep) {
        keepPosition = keep;
        // Resuming is skipped while the surface is gone. Pausing always proceeds.
        if (paused) {
            if (!surfaceDestroyed) {
                resumeView(false);
            }
        } else {
            pauseView(true);
        }
    }

    private void pauseView(boolean ispause) {
        paused = ispause;
        // The video_pause icon marks the paused state, and video_paly marks playing.
        setPlayBtnBack(R.drawable.video_pause);
        pausePlayback();
    }

    private void resumeView(boolean resume) {
        paused = resume;
        setPlayBtnBack(R.drawable.video_paly);
        resumePlayback();
    }

    public void setClickListener(View.OnClickListener listener) {
        // Forwarded to the texture view rather than this layout, so the listener sees only taps on
        // the video.
        this.textureView.setOnClickListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.textureView.setOnTouchListener(listener);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(new Date(time));
    }

    private void updateProgress() {
        // Runs only for on-demand video with a player. For example, position 30000 of 120000 ms
        // gives progress 25.
        if (mediaPlayer != null && !isTvLive) {
            if (mediaPlayer.getCurrentPosition() > 0) {
                playTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
                int progress = (int) (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(bufferPercent);
                // Within 100 ms of the end, the display snaps back to zero.
                if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() - 100) {
                    playTimeText.setText("00:00");
                    seekBar.setProgress(0);
                }
            } else {
                playTimeText.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    private void bindTextureView(View view) {
        // Registers this view as the texture listener so that texture creation and destruction
        // drive player setup.
        tvLiveLayout = (RelativeLayout) view.findViewById(R.id.rl_tvlive);
        textureView = (TextureView) view.findViewById(R.id.surface_tvlive);
        textureView.setSurfaceTextureListener(this);
    }

    private void bindControls(View view) {
        lineLayout = (LinearLayout) view.findViewById(R.id.linelayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) view.findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);
        resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
        // Both the resume overlay and the play button route clicks to onClick.
        resumeLayout.setOnClickListener(this);
        backImage = (ImageView) view.findViewById(R.id.iv_videoback);
        playButton = (ImageView) view.findViewById(R.id.play_btn);
        zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
        failBackImage = (ImageView) view.findViewById(R.id.iv_fail_videoback);
        failBackImage.setVisibility(GONE);
        zoomButton.setVisibility(GONE);
        playButton.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.videotitle);
        playTimeText = (TextView) view.findViewById(R.id.play_time);
        totalTimeText = (TextView) view.findViewById(R.id.total_time);

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setPressed(true);

        // Default container height, later replaced by setRate or setDefaultLayout.
        viewHeight = context.getResources().getDimension(R.dimen.DIMEN_400PX);
    }


    private void startProgressTimer() {
        // Only on-demand video drives the seek bar from a timer.
        if (!isTvLive) {
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    private void stopProgressTimer() {
        if (!isTvLive) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    private void showLineLayout() {
        if (lineLayout.getVisibility() != View.VISIBLE) {
            lineLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLineLayout() {
        lineLayout.setVisibility(View.INVISIBLE);
    }

    private void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
        if (!isTvLive) {
            // Needs a prepared player, since it reads the duration, and it is only called from
            // onPrepared.
            totalTimeText.setText(" / " + formatTime(mediaPlayer.getDuration()));
        }
    }

    private void showSeekBar() {
        // The seek bar stays INVISIBLE for live streams, so it still takes up its layout space.
        if (!isTvLive) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setPlayBtnBack(int iconRes) {
        playButton.setImageDrawable(getResources().getDrawable(iconRes));
    }

    private void hideResumeLayout() {
        // Only on-demand video hides the resume overlay.
        if (!isTvLive) {
            resumeLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setIMediaPlayerCompletion(PlayCallback callBack) {
        this.playCallback = callBack;
    }

    private void getBJTime() {

    }

    public void setRate(TvLivesEntity.TvLiveItem item) {
        // Ignores items without a rate or with a zero component, which would otherwise divide by
        // zero. For x=16 and y=9 on a 1080-wide screen, both views become 1080 x 607. The item is
        // kept for setRate(boolean).
        if (null != item && null != item.getRate()) {
            TvLivesEntity.TvLiveItem.Rate rate = item.getRate();
            int x = rate.getX();
            int y = rate.getY();
            if (x != 0 && y != 0) {
                liveItem = item;
                RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
                paramsSuface.width = (int) screenWidth;
                paramsSuface.height = (int) (screenWidth * ((float) y / (float) x));
                textureView.setLayoutParams(paramsSuface);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLiveLayout.getLayoutParams();
                params.width = (int) screenWidth;
                params.height = (int) (screenWidth * ((float) y / (float) x));
                viewHeight = params.height;
                tvLiveLayout.setLayoutParams(params);
            }
        }
    }

    public void setDefaultLayout() {
        // The texture gets width screenWidth and height screenWidth * 9 / 16 in integer
        // arithmetic, so 1080 gives 607, centred. The container goes back to the DIMEN_400PX
        // height.
        RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        paramsSuface.width = (int) screenWidth;
        paramsSuface.width = LayoutParams.WRAP_CONTENT;
        paramsSuface.height = (int) screenWidth * 9 / 16;
        paramsSuface.width = (int) screenWidth;
        paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(paramsSuface);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLiveLayout.getLayoutParams();
        params.width = (int) screenWidth;
        params.height = (int) context.getResources().getDimension(R.dimen.DIMEN_400PX);
        viewHeight = params.height;
        tvLiveLayout.setLayoutParams(params);
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public void setRate(boolean isLand) {
        // Uses the rate saved by setRate(item), so it does nothing before that call.
        if (null != liveItem && null != liveItem.getRate()) {
            TvLivesEntity.TvLiveItem.Rate rate = liveItem.getRate();
            int x = rate.getX();
            int y = rate.getY();
            if (x != 0 && y != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLiveLayout.getLayoutParams();
                RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
                // In landscape the portrait width serves as the height and the width is scaled by
                // x/y. A 16:9 rate on 1080 gives a 1920 x 1080 texture inside a match-parent
                // container. Portrait repeats the sizing of setRate(item), with centring added.
                if (isLand) {
                    paramsSuface.width = (int) (screenWidth * ((float) x / (float) y));
                    paramsSuface.height = (int) screenWidth;
                    paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textureView.setLayoutParams(paramsSuface);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) screenWidth;
                    tvLiveLayout.setLayoutParams(params);
                } else {
                    paramsSuface.width = (int) screenWidth;
                    paramsSuface.height = (int) (screenWidth * ((float) y / (float) x));
                    paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textureView.setLayoutParams(paramsSuface);
                    params.width = (int) screenWidth;
                    params.height = (int) (screenWidth * ((float) y / (float) x));
                    tvLiveLayout.setLayoutParams(params);
                }
            }
        }
    }

    private void toggleBottomLayout() {
        // Chooses between showBottomBar and hideBottomBar from the current visibility of the bar.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
    }

    private void showBottomBar() {
        ViewUtil.EntryFromButtom(context, bottomLayout);
    }

    private void hideBottomBar() {
        ViewUtil.LeaveFromButtom(context, bottomLayout);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept for later prepares. If playback was deferred or the surface was lost, this resets
        // the play state and prepares again from the stored url.
        this.surfaceTexture = surface;
        Logger.e("========>surface = " + surface);
        if (surfaceDestroyed) {
            paused = false;
            setPlayBtnBack(R.drawable.video_paly);
            surfaceDestroyed = false;
            release();
            preparePlayer(surface);
        }
        Logger.e("========>TextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.e("========>TextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.e("========>Destroyed");
        // Clearing both references makes the next prepare build a new Surface from the new
        // texture. Setting surfaceDestroyed makes the next available texture restart playback.
        this.surface = null;
        this.surfaceTexture = null;
        stopAndRelease();
        surfaceDestroyed = true;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Logger.e("========>Updated");
    }

    @SuppressLint("NewApi")
    private void preparePlayer(SurfaceTexture surfaceTexture) {
        // Order matters: clear prepared, check inputs, release the old player, then build a new
        // one bound to the Surface. The Surface is reused while it is not null. Any failure,
        // including a missing url or texture, shows the failure overlay.
        resetPrepared();
        try {
            Log.d("==========>", "strUrl = " + url);
            if (url == null || surfaceTexture == null) {
                Log.d("==========>", "surfaceTexture is null");
                handler.sendEmptyMessage(MSG_FAIL);
                return;
            }
            release();
            mediaPlayer = new MediaPlayer(context, true);
            mediaPlayer.setDataSource(url);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } catch (Exception e) {
            Logger.i("========>" + e.toString());
            handler.sendEmptyMessage(MSG_FAIL);
        }
    }


    /**
     * Cleared at the start of every prepare so that prepared reflects only the current player.
     */
    private void resetPrepared() {
        prepared = false;
    }


}
