/*
 * Shows a video player UI that drives a Vitamio MediaPlayer onto a TextureView and overlays
 * loading, failure, resume and control layers. playUrlWithLive stores the url, title and live
 * flag, then posts MSG_PREPARE 100 ms later. The handler resets the overlays and prepares the
 * player, or waits for the surface texture if none exists yet. onPrepared starts playback and, for
 * non-live media, a once-per-second progress tick. The flags paused, surfaceDestroyed, isLive and
 * needRestore are shared by the handler, the click paths and the surface callbacks, and together
 * decide whether a toggle pauses, resumes or does nothing.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.cmstopcloud.librarys.utils.XmlUtils;

import io.vov.vitamio.MediaPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电视直播播放器界面
 */
@SuppressLint("NewApi")
public class ViewTvLive extends LinearLayout implements TextureView.SurfaceTextureListener,
		View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener
{

	private TextureView textureView;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private MediaPlayer mediaPlayer;
	private ImageView backImage;
	private TextView titleText;
	private ImageView playButton;
	private ImageView zoomButton;
	private ImageView failBackButton;
	/**
	 * Latest buffered percentage from onBufferingUpdate, on the same 0 to 100 scale as the seek
	 * bar, so the two can be compared directly before a seek.
	 */
	private int bufferedPercent;
	/**
	 * Display size read once in init; setRate derives every video width and height from
	 * screenWidth alone.
	 */
	float screenWidth,screenHeight;
	/**
	 * When true, the seek bar is hidden, no progress ticks run, and positions are neither saved
	 * nor restored.
	 */
	boolean isLive = true;
	private SeekBar seekBar;
	private LinearLayout bottomLayout;
	private LinearLayout loadingLayout;
	private LinearLayout seekBarLayout;
	private RelativeLayout topLayout;
	private RelativeLayout failLayout;
	private RelativeLayout resumeLayout;
	private Context context;
	private TextView playTimeText;
	private TextView totalTimeText;
	private String url;
	private String title;
	private RelativeLayout videoContainer;
	private CompletionCallback completionCallback;
	/**
	 * Set only by setRate(item) when its rate is usable; when non-null, setFullScreen and
	 * setPortrait size the video by its aspect ratio instead of fixed sizes.
	 */
	TvLivesEntity.TvLiveItem tvLiveItem;
	/**
	 * Index of the item now playing, reported to completionCallback when playback completes.
	 */
	private int groupId,childId;
	private final int MSG_SHOW_FAIL = -1;
	private final int MSG_PREPARE = 1;
	private final int MSG_UPDATE = 2;
	private final int MSG_COMPLETE = 3;
	public float viewHeight;
	/**
	 * Handler created without a Looper, so it binds to the thread that constructs the view, and
	 * every message below runs on that thread.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SHOW_FAIL:
					failLayout.setVisibility(View.VISIBLE);
					break;
				case MSG_PREPARE:
					// Stale resume and fail overlays are cleared before a new source is prepared,
					// so a fresh play never starts under them.
					if (resumeLayout.getVisibility() == View.VISIBLE)
					{
						hideResume();
					}
					if (failLayout.getVisibility() == View.VISIBLE)
					{
						failLayout.setVisibility(View.INVISIBLE);
					}
					titleText.setText(title);
					updateSeekBarVisibility();
					prepareSource(url);
					break;
				case MSG_UPDATE:
					updateProgress();
					break;
				case MSG_COMPLETE:
					// A visible fail overlay means the stream ended by error, so the owner is not
					// asked to advance to the next item.
					if (failLayout.getVisibility() != View.VISIBLE)
					{
						completionCallback.onPlayIndexChanged(groupId, childId);
					}
					// Marks the view as paused so the next play-button press takes the resume
					// path.
					paused = true;
					ActivityUtils.getIntegarl(context,"SYS_READ");
					cancelProgress();
					break;
			}
		}
	};
	private long endTime;
	/**
	 * True when the next togglePlay should resume rather than pause.
	 */
	private boolean paused = false;
	/**
	 * Set by togglePlay; for non-live media it makes pause save the seek-bar percentage under
	 * "videoPosition" and resume seek back to it.
	 */
	boolean needRestore = false;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar arg0)
		{
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar arg0)
		{
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Only user drags seek; programmatic setProgress calls from updateProgress pass
			// fromUser false and are ignored here.
			if (mediaPlayer != null && fromUser)
			{
				// Progress is a percentage, so progress 25 on a 200000 ms duration gives 50000 ms.
				int time = (int) (progress * mediaPlayer.getDuration() / 100);
				ViewTvLive.this.seekBar.setProgress(progress);
				mediaPlayer.seekTo(time);
				// Seeking past the buffered part shows the loading layer, which onSeekComplete
				// hides.
				if (bufferedPercent < progress)
				{
					showLoading();
				}
			}
		}
	};
	
	public ViewTvLive(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public ViewTvLive(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		// Display size is taken before inflation because setRate later depends on it.
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Inflates with this view as parent and attaches it, so the widgets found below live
		// inside this layout.
		View view = inflater.inflate(R.layout.view_surfacetvlive, this, true);
		bindSurface(view);
		bindControls(view);
	}
	
	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}
	
	/**
	 * 播放
	 * 
	 * @param strUrl
	 */
	public void playUrl(String strUrl,String title)
	{
		// Convenience entry that always treats the source as a live stream.
		playUrlWithLive(strUrl, title, true);
	}
	
	/**
	 * 播放
	 * 
	 * @param strUrl
	 */
	public void playUrlWithLive(String strUrl,String title,boolean istvlive)
	{
		// An empty url goes straight to the fail overlay; otherwise the state is stored and
		// preparation is deferred 100 ms through MSG_PREPARE.
		if (!StringUtils.isEmpty(strUrl))
		{
			this.url = strUrl;
			this.title = title;
			this.isLive = istvlive;
			showLoading();
			setPlayBtnBack(R.drawable.video_paly);
			paused = false;
			handler.sendEmptyMessageDelayed(MSG_PREPARE, 100);
		} else
		{
			handler.sendEmptyMessage(MSG_SHOW_FAIL);
		}
	}
	
	public void prepareSource(String path)
	{
		// Without a texture the player cannot be given a surface; setting surfaceDestroyed makes
		// onSurfaceTextureAvailable prepare it once the texture arrives. The path argument is not
		// read; preparePlayer uses the url field.
		if (surfaceTexture == null)
		{
			surfaceDestroyed = true;
			return;
		}
		 preparePlayer(surfaceTexture);
	}
	
	public void pausePlayback()
	{
		if (mediaPlayer != null)
		{
			// Nothing happens if the player is not currently playing, so no position is saved
			// then.
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				if (needRestore && !isLive)
				{
					// Saves the seek-bar percentage, not milliseconds.
					XmlUtils.getInstance(context).saveKey("videoPosition", seekBar.getProgress());
				}
			}
		}
	}
	
	public void resumePlayback()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
			if (needRestore && !isLive)
			{
				// A default of -1 means no position was saved; a saved 40 on a 300000 ms duration
				// seeks to 120000 ms.
				int progress = XmlUtils.getInstance(context).getKeyIntValue("videoPosition", -1);
				if (progress != -1)
				{
					int time = (int) (progress * mediaPlayer.getDuration() / 100);
					seekBar.setProgress(progress);
					mediaPlayer.seekTo(time);
					if (bufferedPercent < progress)
					{
						showLoading();
					}
					seekBar.setProgress(progress);
				}
			}
		}
	}
	
	/** 列表前面插入一天时，正在播放的节目下移一组 */
	public void onGroupPrepended()
	{
		// Keeps groupId pointing at the same item after one group is inserted ahead of it.
		groupId++;
	}
	
	public void setPlayIndex(int groupId, int childId)
	{
		this.groupId = groupId;
		this.childId = childId;
		// Switching items drops the current player; a new one is created only by a later prepare.
		releasePlayer();
	}
	
	public void releasePlayer()
	{
		if (mediaPlayer != null)
		{
			// Stops first only when playing, then releases and nulls the field so later calls skip
			// the player.
			if (mediaPlayer.isPlaying())
			{
				stopPlayer();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Hides loading, starts playback and progress ticks, then shows the controls with the
		// total time for non-live media.
		hideLoading();
		startPlaybackSync();
		showControlsInfo();
		getBJTime();
		prepared = true;
		if(prepared)startPlayer();
		Logger.e("+++++++>onPrepared");
	}
	// 开始播放
	private void startPlayer() {
		mediaPlayer.start();
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Routed through the handler so the completion work runs on the handler's thread.
		handler.sendEmptyMessage(MSG_COMPLETE);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		// Cached for seek decisions and for the secondary progress shown by updateProgress.
		bufferedPercent = percent;
	}
	
	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2)
	{
		Logger.e("------------>onInfo");
		return false;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Logger.e("------------>onError");
		// The fail overlay is requested before the reset, so a MSG_COMPLETE handled afterwards
		// sees it visible and skips the next-item callback.
		handler.sendEmptyMessage(MSG_SHOW_FAIL);
		mp.reset();
		return false;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		Logger.e("------------>onSeekComplete");
		hideLoading();
	}
	
	/**
	 * Starts the player if one exists and always reschedules the progress tick.
	 */
	private synchronized void startPlaybackSync()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		scheduleProgress();
	}
	
	private synchronized void stopPlayer()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
		}
	}
	
	public void destroyPlayer()
	{
		// Progress ticks are removed first so no MSG_UPDATE runs against a released player.
		handler.removeCallbacks(progressTask);
		stopPlayer();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Leaves the view paused so a later toggle attempts a resume.
		paused = true;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.play_btn:
				togglePlay(false);
				break;
			case R.id.video_resume:
				// Tapping the resume overlay hides it, restarts ticks and toggles playback without
				// restoring a saved position.
				hideResume();
				scheduleProgress();
				togglePlay(false);
				break;
		}
	}
	
	public void togglePlay(boolean restore)
	{
		needRestore = restore;
		if (paused)
		{
			// While paused with no surface, a toggle does nothing; playback restarts only through
			// onSurfaceTextureAvailable.
			if (!surfaceDestroyed)
			{
				resumeWithButton(false);
			}
		} else
		{
			pauseWithButton(true);
		}
	}
	
	private void pauseWithButton(boolean pause)
	{
		// Called with true, so after this the next toggle resumes.
		paused = pause;
		setPlayBtnBack(R.drawable.video_pause);
		pausePlayback();
	}
	
	private void resumeWithButton(boolean resume)
	{
		// Called with false, so after this the next toggle pauses.
		paused = resume;
		setPlayBtnBack(R.drawable.video_paly);
		resumePlayback();
	}
	
	public void setClickListener(OnClickListener l)
	{
		zoomButton.setOnClickListener(l);
		backImage.setOnClickListener(l);
		failBackButton.setOnClickListener(l);
	}
	
	public void setFullScreen()
	{
		// The pixel width is passed as the container width and the pixel height as its height, so
		// without a rate the container takes the full screen size.
		int height = (int) DensityUtil.getWidthInPx(context);
		int width = (int) DensityUtil.getHeightInPx(context);
		if(tvLiveItem!=null){
			setRate(true);
		}else {
			videoContainer
					.setLayoutParams(new RelativeLayout.LayoutParams(height, width));
		}
	}
	
	public void setPortrait()
	{
		if(tvLiveItem!=null){
			setRate(false);
		}else {
			// Without a rate, portrait uses full width and a fixed DIMEN_400PX height.
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.DIMEN_400PX)));
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time)
	{
		// Only minutes and seconds are formatted, so hours drop out: 3675000 ms shows as "01:15".
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		return formatter.format(new Date(time));
	}
	
	private void updateProgress()
	{
		// Runs only for non-live media; live streams keep the seek bar hidden.
		if (mediaPlayer != null && !isLive)
		{
			if(mediaPlayer.getCurrentPosition() > 0){
				playTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
				// Position as a percentage of duration: 30000 of 120000 ms gives 25.
				int progress = (int) (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
						.getDuration());
				seekBar.setProgress(progress);
				seekBar.setSecondaryProgress(bufferedPercent);
				// Within the last 100 ms the display resets to 00:00 and zero progress, ready for
				// a replay.
				if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() - 100)
				{
					playTimeText.setText("00:00");
					seekBar.setProgress(0);
				}
			}else{
				playTimeText.setText("00:00");
				seekBar.setProgress(0);
			}

		}
	}
	
	private void bindSurface(View view)
	{
		videoContainer = (RelativeLayout) view.findViewById(R.id.rl_tvlive);
		textureView = (TextureView) view.findViewById(R.id.surface_tvlive);
		textureView.setSurfaceTextureListener(this);
		textureView.setOnTouchListener(touchListener);
	}
	
	private void bindControls(View view)
	{
		loadingLayout = (LinearLayout) view.findViewById(R.id.linelayout);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		seekBarLayout = (LinearLayout) view.findViewById(R.id.ll_seekbar);
		topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
		failLayout = (RelativeLayout) view.findViewById(R.id.failelinear);
		resumeLayout = (RelativeLayout) view.findViewById(R.id.video_resume);
		resumeLayout.setOnClickListener(this);
		backImage = (ImageView) view.findViewById(R.id.iv_videoback);
		playButton = (ImageView) view.findViewById(R.id.play_btn);
		zoomButton = (ImageView) view.findViewById(R.id.viewzoom);
		failBackButton = (ImageView) view.findViewById(R.id.iv_fail_videoback);
		playButton.setOnClickListener(this);
		titleText = (TextView) view.findViewById(R.id.videotitle);
		playTimeText = (TextView) view.findViewById(R.id.play_time);
		totalTimeText = (TextView) view.findViewById(R.id.total_time);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		seekBar.setPressed(true);
		viewHeight = context.getResources().getDimension(R.dimen.DIMEN_400PX);
	}
	
	private void scheduleProgress()
	{
		// Existing callbacks are removed first so repeated calls never run two tick loops at once.
		handler.removeCallbacks(progressTask);
		if (!isLive)
		{
			handler.postDelayed(progressTask, 1000);
		}
	}
	
	private void cancelProgress()
	{
		if (!isLive)
		{
			handler.removeCallbacks(progressTask);
		}
	}
	
	private Runnable progressTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Posts the update through the handler and reposts itself, giving one MSG_UPDATE per
			// second until removed.
			handler.sendEmptyMessage(MSG_UPDATE);
			handler.postDelayed(this, 1000);
		}
	};
	
	private void showLoading()
	{
		if (loadingLayout.getVisibility() != View.VISIBLE)
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideLoading()
	{
		loadingLayout.setVisibility(View.INVISIBLE);
	}
	
	private void showControlsInfo()
	{
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		if (!isLive)
		{
			totalTimeText.setText(" / "
					+ formatTime(mediaPlayer.getDuration()));
		}
	}
	
	private void updateSeekBarVisibility()
	{
		if (!isLive)
		{
			seekBarLayout.setVisibility(View.VISIBLE);
		} else
		{
			seekBarLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setPlayBtnBack(int iconRes)
	{
		playButton.setImageDrawable(getResources().getDrawable(iconRes));
	}
	
	public void showResume()
	{
		// The resume overlay appears only for non-live media that is loaded, not playing and not
		// loading.
		if (mediaPlayer != null && !mediaPlayer.isPlaying() && loadingLayout.getVisibility() != View.VISIBLE && !isLive)
		{
			resumeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideResume()
	{
		// Live streams never show the resume overlay, so there is nothing to hide.
		if (!isLive)
		{
			resumeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public interface CompletionCallback
	{
		void onPlayIndexChanged(int groupId, int childId);
	}
	
	public void setIMediaPlayerCompletion(CompletionCallback callBack)
	{
		this.completionCallback = callBack;
	}
	
	private void getBJTime()
	{
	}
	
	public void setRate(TvLivesEntity.TvLiveItem item){
		// Rate x:y is the width-to-height ratio; zero in either is rejected before any division
		// and leaves the layout unchanged.
		if(item!=null && item.getRate()!=null){
			TvLivesEntity.TvLiveItem.Rate rate = item.getRate();
			int x = rate.getX();
			int y = rate.getY();
			if(x == 0 || y== 0){
				return;
			}
			tvLiveItem = item;
			RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
			paramsSuface.width = (int) screenWidth;
			// Fills the width and derives the height, so with 16:9 and width 1080 the height is
			// 607.
			paramsSuface.height= (int) (screenWidth*((float)y/x));
			textureView.setLayoutParams(paramsSuface);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
			params.width = (int) screenWidth;
			params.height= (int) (screenWidth*((float)y/x));
			// Records the new container height so getViewHeight reflects the ratio instead of the
			// DIMEN_400PX default.
			viewHeight = params.height;
			videoContainer.setLayoutParams(params);

		}

	}

	public float getViewHeight() {
		return viewHeight;
	}

	public void setRate(boolean isLand){
		if(tvLiveItem!=null && tvLiveItem.getRate()!=null){
			TvLivesEntity.TvLiveItem.Rate rate = tvLiveItem.getRate();
			int x = rate.getX();
			int y = rate.getY();
			if(x == 0 || y== 0){
				return;
			}

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
			RelativeLayout.LayoutParams paramsSuface = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
			if(isLand){

				// In landscape the height is screenWidth, and the width follows the ratio: 16:9
				// with 1080 gives 1920.
				paramsSuface.width = (int) (screenWidth*((float)x/y));
				paramsSuface.height= (int) screenWidth;
				paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
				textureView.setLayoutParams(paramsSuface);

				// The container fills its parent's width and the texture is centred inside it, so
				// narrower videos get side margins.
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				params.height= (int) screenWidth;
				videoContainer.setLayoutParams(params);
			}else{
				// Portrait repeats the sizing of setRate(item) and also centres the texture.
				paramsSuface.width = (int) screenWidth;
				paramsSuface.height= (int) (screenWidth*((float)y/x));
				paramsSuface.addRule(RelativeLayout.CENTER_IN_PARENT);
				textureView.setLayoutParams(paramsSuface);

				params.width = (int) screenWidth;
				params.height= (int) (screenWidth*((float)y/x));
				videoContainer.setLayoutParams(params);
			}
		}

	}
	private OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					// Controls toggle on finger lift only when neither the resume nor the fail
					// overlay is showing; returning true consumes every touch event.
					if (resumeLayout.getVisibility() == View.INVISIBLE && failLayout.getVisibility() == View.INVISIBLE)
					{
						toggleControls();
					}
					break;
			}
			return true;
		}
	};
	
	private void toggleControls()
	{
		// The bottom layer's visibility decides the direction of the toggle, and both layers move
		// together.
		if (bottomLayout.getVisibility() == View.VISIBLE)
		{
			hideControls();
		} else
		{
			showControls();
		}
	}
	
	private void showControls()
	{
		ViewUtil.EntryFromButtom(context, bottomLayout);
		ViewUtil.EntryFromTop(context, topLayout);
	}
	
	private void hideControls()
	{
		ViewUtil.LeaveFromButtom(context, bottomLayout);
		ViewUtil.LeaveFromTop(context, topLayout);
	}
	
	// surface监听
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height)
	{
		// Kept so a later prepareSource can build a player on it.
		surfaceTexture = surface;
		// Set either by a destroyed texture or by a prepare that found no texture; in both cases
		// the source is prepared now with a fresh player.
		if (surfaceDestroyed)
		{
			paused = false;
			setPlayBtnBack(R.drawable.video_paly);
			surfaceDestroyed = false;
			releasePlayer();
			preparePlayer(surface);
		}
		Logger.e("========>TextureAvailable");
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height)
	{
		Logger.e("========>TextureSizeChanged");
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		Logger.e("========>Destroyed");
		// Clearing the Surface makes preparePlayer wrap the next texture in a new Surface instead
		// of reusing this one.
		this.surface = null;
		surfaceTexture = null;
		destroyPlayer();
		// Set after destroyPlayer so the next available texture triggers a fresh prepare.
		surfaceDestroyed = true;
		return false;
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		Logger.e("========>Updated");
	}
	
	boolean surfaceDestroyed = false;
	
	@SuppressLint("NewApi") 
	private void preparePlayer(SurfaceTexture surface)
	{
		// Clears the prepared flag before the old player is released and a new one is built.
		resetPrepared();
		try
		{
			releasePlayer();
			mediaPlayer = new MediaPlayer(context,true);
			mediaPlayer.setDataSource(url);
			// An existing Surface is reused; a new one wraps the texture only when none exists.
			if (this.surface == null)
			{
				this.surface = new Surface(surface);
			}
			mediaPlayer.setSurface(this.surface);
			// Preparation is asynchronous, and onPrepared starts playback when it finishes.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
		} catch (Exception e)
		{
			Logger.e("========>" + e.toString());
			handler.sendEmptyMessage(MSG_SHOW_FAIL);
		}
	}
	/**
	 * Becomes true only in onPrepared and is reset by each new prepare.
	 */
	private boolean prepared;
	private void resetPrepared()
	{
		prepared = false;
	}
	
}
