/*
 * Wraps a MediaPlayer that draws onto a SurfaceView, with overlay controls for live streams and
 * on-demand video. playUrl builds a fresh player each time and prepares it asynchronously;
 * onPrepared starts playback, shows the controls and, for non-live content, starts a one-second
 * progress loop through the handler. The surface callbacks tie the player to the surface: creation
 * replays a stored URL, and destruction releases the player. Setup and player failures become
 * handler messages that show the failure layout. setR sizes the containers from the item's rate,
 * and togglePlayback switches between paused and playing, optionally saving and restoring the
 * seek-bar percentage.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播播放控件的封装
 */
public class ViewTvLiveCopy extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Set by setR(entity) only when its rate has two nonzero sides; setR(boolean) reads it again
	 * to re-lay out on orientation change.
	 */
	TvLivesEntity.TvLiveItem tvLiveItem;
	private MediaPlayer mediaPlayer;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private String videoUrl;

	private String videoTitle;

	private LinearLayout lineLayout;
	private RelativeLayout resumeLayout;
	private LinearLayout seekBarLayout;
	private RelativeLayout surfaceLayout;
	private RelativeLayout tvLiveLayout;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	private TextView titleView;
	private TextView playTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;

	private ImageView playButton;
	private ImageView zoomButton;
	private ImageView backButton;
	private RelativeLayout failLayout;
	private ImageView failBackView;

	/**
	 * Pixel size of the default display, read once in init; every size that setR computes is based
	 * on screenWidth.
	 */
	float screenWidth;
	float screenHeight;
	/**
	 * While true, progress polling, the seek bar, the total-time text and hiding the resume layout
	 * are all skipped.
	 */
	boolean isLive = true;
	/**
	 * Starts as the DIMEN_400PX dimension in initControls and is overwritten by setR with the
	 * computed container height.
	 */
	public float viewHeight;
	private int videoWidth;
	private int videoHeight;

	private long endTime;

	private Context context;

	/**
	 * What values the handler switches on; failMsg is -1 so it cannot collide with the positive
	 * codes.
	 */
	private final int failMsg = -1, preparedMsg = 1, progressMsg = 2, completeMsg = 3;

	/**
	 * Latest buffering percentage (0–100) from onBufferingUpdate; seeks compare their target
	 * percentage against it to decide whether to show the loading layout.
	 */
	private int bufferPercent;

	private PlaybackCallback callback;

	/**
	 * togglePlayback reads this to pick resume or pause; completion and release set it to true so
	 * the next toggle takes the resume branch.
	 */
	private boolean isPaused = false;
	boolean restorePosition = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case failMsg:
				failLayout.setVisibility(View.VISIBLE);
				break;
			// Clears the resume and failure overlays, sets the title, shows or hides the seek bar
			// for live versus on-demand, then restarts the stored URL from scratch.
			case preparedMsg:
				if (resumeLayout.getVisibility() == View.VISIBLE) {
					hideResumeLayout();
				}
				if (failLayout.getVisibility() == View.VISIBLE) {
					failLayout.setVisibility(View.INVISIBLE);
				}
				titleView.setText(videoTitle);
				updateSeekBarLayout();
				playUrl(videoUrl);
				break;
			case progressMsg:
				updateProgress();
				break;
			// Reports the video size to the callback unless the failure layout is showing, then
			// marks playback paused and stops progress polling.
			case completeMsg:
				if (failLayout.getVisibility() != View.VISIBLE) {
					callback.onProgressUpdate(videoWidth, videoHeight);
				}
				isPaused = true;
				cancelProgress();
				break;
			}
		};
	};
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
				// The bar position is a percentage of the duration: progress 25 of 200000 ms seeks
				// to 50000 ms. Multiplying first keeps precision, but the int product overflows
				// once the duration passes about 21474836 ms.
				int time = (progress * mediaPlayer.getDuration()) / 100;
				ViewTvLiveCopy.this.seekBar.setProgress(progress);
				mediaPlayer.seekTo(time);
				// Seeking past what has buffered shows the loading layout; onSeekComplete hides it
				// again.
				if (bufferPercent < progress) {
					showLineLayout();
				}
			}
		}
	};

	/**
	 * Reposts itself every second until removed, so scheduleProgress, cancelProgress and release
	 * are the only things that stop or restart the loop.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(progressMsg);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Returns true for every event, including ACTION_DOWN, which is what lets the ACTION_UP of the
	 * same gesture reach this listener.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Controls toggle only when neither the resume nor the failure overlay covers the
				// video.
				if (resumeLayout.getVisibility() == View.INVISIBLE && failLayout.getVisibility() == View.INVISIBLE) {
					toggleControls();
				}
				break;
			default:
				break;
			}
			return true;
		}

	};

	/**
	 * Releases any previous player before creating a new one, so this view holds at most one
	 * player; all six listeners point back at this view.
	 */
	private void createPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		// 设置类型
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 设置回调接口
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
	}
	/**
	 * Used when the view is inflated from XML.
	 */
	public ViewTvLiveCopy(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 构造方法 完成视图的初始化 以及屏幕宽高的获取
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The size is read once here; later rotation does not update these fields.
		screenWidth = (float) display.getWidth();
		screenHeight = (float) display.getHeight();

		// With attachToRoot true the inflater returns this layout itself, so the lookups that
		// follow search the freshly added children.
		View view = LayoutInflater.from(this.context).inflate(R.layout.view_surfacetvlive, this, true);
		initSurface(view);
		initControls(view);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 初始化SurfaceHolder
		surfaceHolder = holder;
		// A URL set before the surface existed starts playing here, because setDisplay needs a
		// live surface.
		if (!StringUtils.isEmpty(videoUrl)) {
			playUrl(videoUrl);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder first means a playUrl called before the next surfaceCreated passes
		// null to setDisplay instead of a destroyed surface.
		surfaceHolder = null;
		release();
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * 设置视频播放路径，开始视频播放
	 *
	 * @param strPath 视频文件的路径或者直播的url
	 */
	public void playUrl(String strPath) {
		// Success ends at prepareAsync, whose outcome arrives in onPrepared or onError; any setup
		// exception instead posts failMsg so the failure layout appears.
		try {
			// 每次都重新创建一个MediaPlayer对象
			createPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(strPath);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(failMsg);
		} catch (SecurityException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(failMsg);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(failMsg);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(failMsg);
		}
	}

	public void pausePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			// Saves the seek-bar percentage (0–100), not milliseconds, under "videoPosition", and
			// only when restoring was requested and the content is not live.
			if (restorePosition && !isLive) {
				int time = seekBar.getProgress();
				XmlUtils.getInstance(context).saveKey("videoPosition", time);
			}
		}
	}

	public void resumePlayback() {
		if (mediaPlayer != null){
			mediaPlayer.start();
			if (restorePosition && !isLive){
				// -1 means nothing was saved; a saved percentage is converted back with the
				// current duration, so 40 of a 300000 ms video seeks to 120000 ms.
				int time = XmlUtils.getInstance(context).getKeyIntValue("videoPosition", -1);
				if (time != -1) {
					int seekto = (time * mediaPlayer.getDuration()) / 100;
					seekBar.setProgress(time);
					mediaPlayer.seekTo(seekto);
					if (bufferPercent < time) {
						showLineLayout();
					}
					seekBar.setProgress(time);
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Order matters: showControls reads the duration, so it runs only after the player is
		// prepared and started.
		hideLineLayout();
		startPlayback();
		showControls();
		getBJTime();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.sendEmptyMessage(completeMsg);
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
		// Shows the failure layout and resets the player; returning false reports the error as
		// unhandled to MediaPlayer.
		handler.sendEmptyMessage(failMsg);
		mp.reset();
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Logger.e("------------>onSeekComplete");
		hideLineLayout();
	}

	/** 开始播放 **/
	private synchronized void startPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		scheduleProgress();
	}

	/** 停止播放器 **/
	private synchronized void stopPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/** 释放播放器资源 **/
	public void release() {
		// The progress loop is removed first so no pending tick reads a player that is about to be
		// released.
		handler.removeCallbacks(progressRunnable);
		stopPlayer();

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Marks playback paused so the next toggle tries to resume; resumePlayback does nothing
		// until playUrl creates a new player.
		isPaused = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			togglePlayback(false);
			break;
		// Dismissing the resume overlay restarts polling and toggles playback with restoring
		// turned off.
		case R.id.video_resume:
			hideResumeLayout();
			scheduleProgress();
			togglePlayback(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The flag is stored for pausePlayback and resumePlayback to read; when paused, playback
	 * resumes with isPaused false, and otherwise it pauses with isPaused true.
	 */
	public void togglePlayback(boolean restore) {
		restorePosition = restore;
		if (isPaused) {
			setPlayingState(false);
		} else {
			setPausedState(true);
		}
	}

	private void setPausedState(boolean isPaused) {
		this.isPaused = isPaused;
		setPlayBtnBack(R.drawable.video_pause);
		pausePlayback();
	}

	private void setPlayingState(boolean isPaused) {
		this.isPaused = isPaused;
		setPlayBtnBack(R.drawable.video_paly);
		resumePlayback();
	}

	public void setClickListener(OnClickListener listener) {
		zoomButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		failBackView.setOnClickListener(listener);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long timeL) {
		// Only minutes and seconds are formatted from a Date built from the millisecond value, so
		// hours are not shown.
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		Date date = new Date(timeL);// 获取一个Date对象
		String time = formatter.format(date);
		return time;
	}

	private void updateProgress() {
		if (mediaPlayer != null && !isLive) {
			if (mediaPlayer.getCurrentPosition() > 0) {
				playTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
				// Converts the position to a percentage, so 30000 ms of 120000 ms sets the bar to
				// 25; the secondary bar shows the buffered percentage.
				int progress = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
				seekBar.setProgress(progress);
				seekBar.setSecondaryProgress(bufferPercent);
				// Within the last 100 ms the display snaps back to zero, ready for a replay.
				if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() - 100) {
					playTimeView.setText("00:00");
					seekBar.setProgress(0);
				}
			} else {
				playTimeView.setText("00:00");
				seekBar.setProgress(0);
			}
		}
	}

	private void initSurface(View view) {
		surfaceLayout = (RelativeLayout) view.findViewById(R.id.rl_surfaceview);
		surfaceLayout.setOnTouchListener(touchListener);
		tvLiveLayout = (RelativeLayout) view.findViewById(R.id.rl_tvlive);
		surfaceView = (SurfaceView) view.findViewById(R.id.surface_tvlive);
		// 初始化SurfaceHolder
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// This surface type is deprecated and ignored on newer Android versions, where buffers are
		// managed automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	private void initControls(View view) {
		lineLayout = (LinearLayout) view.findViewById(R.id.linelayout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		seekBarLayout = (LinearLayout) view.findViewById(R.id.ll_seekbar);
		topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
		failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);

		resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
		resumeLayout.setOnClickListener(this);

		backButton = (ImageView) view.findViewById(R.id.iv_videoback);

		playButton = (ImageView) view.findViewById(R.id.play_btn);
		zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
		failBackView = (ImageView) view.findViewById(R.id.iv_fail_videoback);
		playButton.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.videotitle);
		playTimeView = (TextView) view.findViewById(R.id.play_time);
		totalTimeView = (TextView) view.findViewById(R.id.total_time);

		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		seekBar.setPressed(true);
		viewHeight = context.getResources().getDimension(R.dimen.DIMEN_400PX);
	}

	private void scheduleProgress() {
		// Pending runs are removed first so repeated calls never stack several loops; the first
		// tick comes after one second, and live content is not polled at all.
		handler.removeCallbacks(progressRunnable);
		if (!isLive) {
			handler.postDelayed(progressRunnable, 1000);
		}
	}

	private void cancelProgress() {
		if (!isLive) {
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

	private void showControls() {
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (!isLive) {
			// Reading the duration needs a prepared player, which holds when this is called from
			// onPrepared.
			totalTimeView.setText(" / " + formatTime(mediaPlayer.getDuration()));
		}
	}

	private void updateSeekBarLayout() {
		if (!isLive) {
			seekBarLayout.setVisibility(View.VISIBLE);
		} else {
			seekBarLayout.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void setPlayBtnBack(int resourceid) {
		playButton.setImageDrawable(getResources().getDrawable(resourceid));
	}

	private void hideResumeLayout() {
		if (!isLive) {
			resumeLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void setIMediaPlayerCompletion(PlaybackCallback callback) {
		this.callback = callback;
	}

	private void getBJTime() {
	}

	public void setR(TvLivesEntity.TvLiveItem entity) {
		// A null entity, null rate or zero side leaves the earlier item and layout unchanged.
		if (entity == null || entity.getRate() == null) {
			return;
		}
		TvLivesEntity.TvLiveItem.Rate rate = entity.getRate();
		int videowidth = rate.getX();
		int videoheight = rate.getY();
		if (videowidth == 0 || videoheight == 0) {
			return;
		}
		this.tvLiveItem = entity;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLiveLayout.getLayoutParams();
		params.width = (int)screenWidth;
		// The height follows the rate's aspect ratio: a 1080 px width with rate 16×9 gives 607.5,
		// stored as 607.
		float height = screenWidth * ((float)videoheight / (float)videowidth);
		params.height = (int) (height);

		viewHeight = params.height;
		tvLiveLayout.setLayoutParams(params);
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public void setR(boolean isLand) {
		if (tvLiveItem != null && tvLiveItem.getRate() != null) {
			TvLivesEntity.TvLiveItem.Rate rate = tvLiveItem.getRate();
			int videowidth = rate.getX();
			int videoheight = rate.getY();
			if (videowidth == 0 || videoheight == 0) {
				return;
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLiveLayout.getLayoutParams();
			RelativeLayout.LayoutParams paramsSF = (RelativeLayout.LayoutParams) surfaceLayout.getLayoutParams();
			// Landscape fills the parent width, uses screenWidth as the height, and widens the
			// centered surface by the rate, so 1080 with 16×9 gives 1920 px.
			if (isLand) {
				params.width = LayoutParams.MATCH_PARENT;
				params.height = (int) (screenWidth);
				tvLiveLayout.setLayoutParams(params);

				paramsSF.width = (int) (screenWidth * ((float)videowidth / (float)videoheight));
				paramsSF.height = (int) (screenWidth);
				paramsSF.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceLayout.setLayoutParams(paramsSF);
			} else {
				paramsSF.width = (int) screenWidth;
				float height = screenWidth * ((float)videoheight / (float)videowidth);
				paramsSF.height = (int) (height);
				paramsSF.addRule(RelativeLayout.CENTER_IN_PARENT);
				viewHeight = paramsSF.height;
				surfaceLayout.setLayoutParams(paramsSF);

				params.width = (int)screenWidth;
				float h = screenWidth * ((float)videoheight / (float)videowidth);
				params.height = (int) (h);
				tvLiveLayout.setLayoutParams(params);
			}
		}

	}

	private void toggleControls() {
		// The bottom layout's visibility is the only state that decides whether the controls slide
		// out or in.
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			hideControlsAnimated();
		} else {
			showControlsAnimated();
		}
	}

	private void showControlsAnimated() {
		ViewUtil.EntryFromButtom(context, bottomLayout);
		ViewUtil.EntryFromTop(context, topLayout);
	}

	private void hideControlsAnimated() {
		ViewUtil.LeaveFromButtom(context, bottomLayout);
		ViewUtil.LeaveFromTop(context, topLayout);
	}

	/**
	 * Called from the handler's completion case with the videoWidth and videoHeight fields.
	 */
	public interface PlaybackCallback {
		void onProgressUpdate(int width, int height);
	}
}
