/*
 * Records audio through AudioRecordUtils, lets the user play the take back, and hands the
 * resulting file to whoever opened the screen. The record button passes a permission check and
 * then toggleRecording, which moves recordState from idle to running and then between running and
 * paused. The play button moves playState the same way, and each button refuses to act while the
 * other activity is running. The finish button stops everything and resets both states, then
 * offers a use-or-delete dialog. finishWithResult reports the outcome either as an activity result
 * or as a message to CloudJsHandler.handler. One Handler drives the 100 ms recording timer and the
 * 1 s playback ticker, and also receives codes 0 (playback completed) and 1 (file missing).
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.jssdk.CloudJsHandler;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.TimeUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioRecordActivity extends BaseActivity {

	/**
	 * Values 0, 1 and 2 are shared by both playState and recordState.
	 */
	public static  int STATE_IDLE = 0;
	public static  int STATE_RUNNING = 1;
	public static  int STATE_PAUSED = 2;

	/**
	 * IDLE means nothing is loaded or playback has completed, RUNNING means playing, and PAUSED
	 * means held mid-file.
	 */
	private int playState = STATE_IDLE;

	/**
	 * The play button only acts while this is IDLE or PAUSED, so playback can never overlap live
	 * capture.
	 */
	private int recordState = STATE_IDLE;

	/**
	 * Only read in the play branch: when true, pausing a running playback drops to IDLE instead of
	 * PAUSED.
	 */
	private boolean playPaused = false;

	/**
	 * Shared by the play button and toggleRecording, so a click within 300 ms of the last accepted
	 * click on either one is ignored.
	 */
	private long lastClickTime = 0L;

	public MediaPlayer mediaPlayer = null;

	/**
	 * Set when a fresh recording starts; the finish button stops the recorder only when this is
	 * set.
	 */
	public boolean isRecording = false;

	/**
	 * True only right after a fresh start and cleared by every pause or resume toggle; finish
	 * calls audioRecordUtils.onPause only while it is true.
	 */
	public boolean recordingActive = false;

	private RelativeLayout titleLayout;
	private TextView backText, titleText;

	private TextView durationText;
	private TextView playTimeText;
	private Button playButton,recordButton,finishButton;
	private TextView muteButton;
	private View centerImage;
	private AnimationDrawable waveAnimation;
	private AudioManager audioManager;
	private boolean isMuted = false;

	private Activity activity;
	private AudioRecordUtils audioRecordUtils;

	/**
	 * Static, so it outlives the instance; initView and each fresh start reset it to 0.
	 */
	private static int elapsedMillis = 0;
	private Runnable timerRunnable;
	
	private boolean fromNewsBrokeEdit;
	/**
	 * Whole seconds captured at finish and sent back as "time" or arg1.
	 */
	private int recordedSeconds;

	/**
	 * Created on the main thread, so its messages and the timer runnables all touch views safely.
	 * Code 0 resets the buttons and the clock after playback completes; code 1 reports a missing
	 * file.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					showReadyState();
					playTimeText.setText("00:00");
					break;
				case 1:
					ToastUtils.show(activity, "文件不存在");
					break;
			}
		}
	};
	
	/**
	 * Shows the player position once a second and keeps reposting itself until finishActi clears
	 * the handler.
	 */
	Runnable playProgressRunnable = new Runnable() {
		public void run() {
			mediaPlayer.getCurrentPosition();
			mediaPlayer.getDuration();
			playTimeText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
			handler.postDelayed(playProgressRunnable,1000);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.aty_audio_record;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
	}

	@Override
	protected void initView() {
		centerImage = findView(R.id.audio_centerimage);
		// The animation resource is set only long enough to capture its AnimationDrawable, then
		// the static image is restored until recording starts.
		centerImage.setBackgroundResource(R.anim.slide_anim);
		waveAnimation = (AnimationDrawable)centerImage.getBackground();
		centerImage.setBackgroundResource(R.drawable.record_tingtong);

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		activity = this;

		titleLayout = (RelativeLayout) findView(R.id.title_layout);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

		backText = (TextView) findView(R.id.tx_indicatorright);
		backText.setOnClickListener(this);
		BgTool.setTextBgIcon(this, backText,R.string.txicon_top_back_48);

		titleText = (TextView)findView(R.id.tx_indicatorcentra);
		titleText.setText(R.string.audioString);

		// The icon follows isMuted, but the click listener sits on the surrounding layout, which
		// is the id onClick handles.
		muteButton = (TextView)findViewById(R.id.feedback_submit_top);
		if(isMuted){
			muteButton.setBackgroundResource(R.drawable.record_sound_no);
		}else{
			muteButton.setBackgroundResource(R.drawable.record_sound_big);
		}
		findView(R.id.feedback_submit_top_layout).setOnClickListener(this);

		// Reset here because the static value would otherwise carry over from an earlier instance.
		elapsedMillis = 0;

		durationText = (TextView)findView(R.id.audio_centerText);
		durationText.setText(TimeUtils.convertMilliSecondToMinute(elapsedMillis));

		playTimeText = (TextView)findViewById(R.id.audio_play_Text);
		playTimeText.setText(TimeUtils.convertMilliSecondToMinute(elapsedMillis));
		playTimeText.setVisibility(View.GONE);

		playButton = (Button)findView(R.id.audio_play_btn);
		recordButton = (Button)findView(R.id.audio_record_btn);
		finishButton = (Button)findView(R.id.audio_finish_btn);

		playButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		// At start only recording is possible; play and finish stay disabled until there is a
		// take.
		playButton.setClickable(false);
		finishButton.setClickable(false);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
		recordButton.setClickable(true);

		audioRecordUtils = new AudioRecordUtils(this);

		mediaPlayer = new MediaPlayer();

		playButton.setClickable(false);
		playButton.setBackgroundResource(R.drawable.record_forb_play);
		// Registered so that a denied checkPerms result is routed to permissionCallback.
		setPermissionCallback(permissionCallback);
	}

	private PermissionCallback permissionCallback = new PermissionCallback() {
		@Override
		public void noPermission(List<String> perms) {
			// An empty list means everything was granted, so recording starts here instead of from
			// onClick.
			if (perms.size() == 0) {
				//直接授予
				toggleRecording();
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(AudioRecordActivity.this,perms.get(0))) {
				ActivityUtils.showPermDialog(AudioRecordActivity.this, R.string.record_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {}
				});
			}
		}
	};

	/**
	 * During playback recording is locked and the play button shows a pause icon.
	 */
	public void showPlayingState(){
		playButton.setClickable(true);
		playButton.setBackgroundResource(R.drawable.record_pause_play);

		recordButton.setBackgroundResource(R.drawable.record_forb_record);
		recordButton.setClickable(false);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	/**
	 * The record icon depends on whether a recording is held in PAUSED.
	 */
	public void showPausedState(){
		playButton.setClickable(true);
		playButton.setBackgroundResource(R.drawable.record_can_play);

		if(recordState == STATE_PAUSED){
			recordButton.setBackgroundResource(R.drawable.record_can_record);
		}else {
			recordButton.setBackgroundResource(R.drawable.record_pause_record);
		}
		recordButton.setClickable(true);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	/**
	 * Same layout as showPausedState; used through handler code 0 once playback reaches the end.
	 */
	public void showReadyState(){
		playButton.setClickable(true);
		playButton.setBackgroundResource(R.drawable.record_can_play);

		if(recordState == STATE_PAUSED){
			recordButton.setBackgroundResource(R.drawable.record_can_record);
		}else {
			recordButton.setBackgroundResource(R.drawable.record_pause_record);
		}
		recordButton.setClickable(true);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	public void showRecordingState(){
		playButton.setClickable(false);
		playButton.setBackgroundResource(R.drawable.record_forb_play);

		recordButton.setBackgroundResource(R.drawable.record_pause_record);
		recordButton.setClickable(true);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	/**
	 * Applied after each record toggle: playback is allowed only while the recording is paused.
	 */
	public void updateButtonStates(){
		if(recordState == STATE_PAUSED){
			playButton.setClickable(true);
			recordButton.setBackgroundResource(R.drawable.record_can_record);
			playButton.setBackgroundResource(R.drawable.record_can_play);
		}else{
			playButton.setClickable(false);
			recordButton.setBackgroundResource(R.drawable.record_pause_record);
			playButton.setBackgroundResource(R.drawable.record_forb_play);
		}
		recordButton.setClickable(true);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	/**
	 * Applied after finish; the button backgrounds are left as they were.
	 */
	public void updateFinishButton(){
		playButton.setClickable(false);

		recordButton.setClickable(true);

		finishButton.setClickable(true);
		finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
	}

	@Override
	protected void afterViewInit() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is treated as a cancel, so the caller still gets a cancel report.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tx_indicatorright:
				finishWithResult(false);
				break;
			case R.id.feedback_submit_top_layout:
				// Mutes the whole STREAM_MUSIC stream; onDestroy unmutes it if it is still muted.
				if (isMuted) {
					isMuted = false;
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					muteButton.setBackgroundResource(R.drawable.record_sound_big);
				} else {
					isMuted = true;
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					muteButton.setBackgroundResource(R.drawable.record_sound_no);
				}
				break;
			case R.id.audio_play_btn:
				if (System.currentTimeMillis() - lastClickTime < 300) {
				} else {
					playTimeText.setVisibility(View.VISIBLE);
					durationText.setVisibility(View.GONE);
					
					lastClickTime = System.currentTimeMillis();
					// Playback is refused while recording is RUNNING.
					if (recordState != STATE_IDLE&&recordState != STATE_PAUSED) {
						ToastUtils.show(activity, "非法调用播放录音");
					} else {
						// PAUSED resumes the already prepared player and restarts the ticker.
						if(playState == STATE_PAUSED){
							playState = STATE_RUNNING;
							showPlayingState();
							mediaPlayer.start();
							handler.post(playProgressRunnable);
						}else if(playState == STATE_RUNNING){
							if(playPaused){
								playState = STATE_IDLE;
								showReadyState();
							}else{
								playState = STATE_PAUSED;
								showPausedState();
							}
							mediaPlayer.pause();
						}else{
							// IDLE loads the recorded file from scratch through playRecordedFile.
							playState = STATE_RUNNING;
							showPlayingState();
							playRecordedFile();
							playTimeText.setText("00:00");
							handler.post(playProgressRunnable);
						}
					}
				}
				break;
			case R.id.audio_record_btn:
				boolean hasPerms = checkPerms(new String[]{Manifest.permission.RECORD_AUDIO});

				// When permission is missing, permissionCallback decides whether recording starts.
				if (hasPerms) {
					toggleRecording();
				}

				break;
			case R.id.audio_finish_btn:
				if(waveAnimation.isRunning()){
					waveAnimation.stop();
				}
				centerImage.setBackgroundResource(R.drawable.record_tingtong);
				// The timer runs in 100 ms steps, so 12,300 ms becomes 12 seconds; the remainder
				// is dropped.
				recordedSeconds = elapsedMillis / 1000;
				elapsedMillis = 0;
				// Skipped when no fresh recording was ever started, so the recorder is not stopped
				// twice.
				if(isRecording){
					mediaPlayer.stop();
					if(recordingActive){
						audioRecordUtils.onPause();
					}
					stopTimer();
					audioRecordUtils.stop();
					isRecording = false;
				}
				recordState = STATE_IDLE;
				playState = STATE_IDLE;
				playTimeText.setVisibility(View.GONE);
				durationText.setVisibility(View.VISIBLE);
				updateFinishButton();
				// An existing file leads to the use-or-delete dialog; otherwise code 1 shows a
				// toast.
				if(audioRecordUtils.bestFile.exists()){
					showUseAudioDialog();
				}else{
					sendWhat(handler,1);
				}
				break;
			default:
				break;
		}

	}

    /**
     * Cycles the recorder: IDLE starts fresh, RUNNING pauses, and PAUSED resumes, with a 300 ms
     * debounce shared with the play button.
     */
    private void toggleRecording() {
        if (System.currentTimeMillis() - lastClickTime < 300) {
        } else {
            playTimeText.setVisibility(View.GONE);
            durationText.setVisibility(View.VISIBLE);

            lastClickTime = System.currentTimeMillis();
            // Refused while playback is RUNNING; paused playback is discarded by resetting
            // playState to IDLE.
            if (playState != STATE_IDLE && playState != STATE_PAUSED) {
                ToastUtils.show(activity, "非法调用录音");
            } else {
                playState = STATE_IDLE;
                // Resume goes through the same audioRecordUtils.onPause call as pausing. stopTimer
                // before startTimer keeps a single ticker, and elapsedMillis keeps counting from
                // where it stopped.
                if (recordState == STATE_PAUSED) {
                    recordState = STATE_RUNNING;
                    centerImage.setBackgroundResource(R.anim.slide_anim);
                    waveAnimation = (AnimationDrawable)centerImage.getBackground();
                    if (!waveAnimation.isRunning()) {
                        waveAnimation.start();
                    }
                    audioRecordUtils.onPause();
                    stopTimer();
                    updateButtonStates();
                    startTimer();
                    recordingActive = false;
                } else if (recordState == STATE_RUNNING) {
                    // Pausing stops the wave animation, the capture and the clock together so the
                    // display matches the recorded length.
                    recordState = STATE_PAUSED;
                    if (waveAnimation.isRunning()) {
                        waveAnimation.stop();
                    }
                    centerImage.setBackgroundResource(R.drawable.record_tingtong);
                    updateButtonStates();
                    audioRecordUtils.onPause();
                    stopTimer();
                    recordingActive = false;
                } else {
                    // A fresh start zeroes elapsedMillis and marks both recording flags.
                    recordState = STATE_RUNNING;
                    showRecordingState();
                    audioRecordUtils.start();
                    centerImage.setBackgroundResource(R.anim.slide_anim);
                    waveAnimation = (AnimationDrawable)centerImage.getBackground();
                    if (!waveAnimation.isRunning()) {
                        waveAnimation.start();
                    }
                    isRecording = true;
                    recordingActive = true;
                    elapsedMillis = 0;
                    startTimer();
                }
            }
        }
    }

	
	void playRecordedFile(){
		// Asks the recorder for a playable file; null shows the same toast as handler code 1.
		File playFile = audioRecordUtils.onPauseToPlay();
		if (playFile == null) {
			ToastUtils.show(activity, "文件不存在");
		} else {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(playFile.getAbsolutePath());
				mediaPlayer.prepare();
				mediaPlayer.start();
				playTimeText.setText("00:00");
				handler.post(playProgressRunnable);
				// On completion it rewinds and pauses rather than stopping, then posts code 0 so
				// the UI reset runs through the handler.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						mediaPlayer.seekTo(0);
						mediaPlayer.pause();
						playState = STATE_IDLE;
						sendWhat(handler, 0);
					}
				});
				mediaPlayer.setLooping(false);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showUseAudioDialog() {

		// The dialog cannot be cancelled, so the user must choose use or delete.
		Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(
				getString(R.string.use_audio_title),
				getString(R.string.use_audio_message),
				getString(R.string.use),
				getString(R.string.delete),
				new DialogUtils.OnAlertDialogListener() {
					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
						// Use returns the file and recordedSeconds to the caller.
						finishWithResult(true);
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {
						// Delete removes bestFile and restores the initial button layout;
						// recordState is already IDLE from finish.
						dialog.dismiss();
						playButton.setClickable(false);
						playButton.setBackgroundResource(R.drawable.record_forb_play);
						recordButton.setBackgroundResource(R.drawable.record_can_record);
						finishButton.setClickable(false);
						finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
						FileUtlis.deleteFile(audioRecordUtils.bestFile.getAbsolutePath());
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Animation code 1 is passed to the base class finishActi.
	 */
	private void closeActivity(){
		finishActi(activity, 1);
	}

	/**
	 * Posts an empty message carrying only its code.
	 */
	public static void sendWhat(Handler handler,int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Clearing every pending callback here stops both the recording timer and the playback ticker
	 * before the screen closes.
	 */
	@Override
	protected void finishActi(Activity acti, int animation) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.finishActi(acti, animation);
	}
	
	/**
	 * Each call builds a new runnable that adds 100 ms per tick and reposts itself; stopTimer must
	 * be called first to avoid two tickers.
	 */
	private void startTimer() {
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				AudioRecordActivity.elapsedMillis += 100;
				durationText.setText(TimeUtils.convertMilliSecondToMinute(elapsedMillis));
				handler.postDelayed(this, 100);
			}
		};
		handler.postDelayed(timerRunnable, 100);
	}
	
	public void stopTimer() {
		// Nulling the runnable makes repeated calls no-ops.
		if (handler != null && timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause of the activity, for example when it goes to the background, not
		// only when it closes.
		audioRecordUtils.onDestroy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the system stream muted by the mute button.
		if (isMuted) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}
	
	/**
	 * Screens that set isFromNewsBrokeEdit get an activity result with path and time only on
	 * success; on cancel no result is set, which leaves Activity's default RESULT_CANCELED.
	 * Otherwise a success sends code 203 with the path in obj and seconds in arg1, and a cancel
	 * sends code 200 with a JSON "audioRecord" cancel status. If serialization fails, nothing is
	 * sent. The activity closes in every case.
	 */
	private void finishWithResult(boolean isSuccess) {
		if (fromNewsBrokeEdit) {
			if(isSuccess){
				Intent intent = new Intent();
				intent.putExtra("path", audioRecordUtils.bestFile.getAbsolutePath());
				intent.putExtra("time", recordedSeconds);
				setResult(Activity.RESULT_OK, intent);
			}
		} else {
			Message message = CloudJsHandler.handler.obtainMessage();
			if (isSuccess) {
				message.what = 203;
				message.obj = audioRecordUtils.bestFile.getAbsolutePath();
				message.arg1 = recordedSeconds;
				CloudJsHandler.handler.sendMessage(message);
			} else {
				JsSdkEntity<JsSdkAudioEntity> jsSdkEntity = new JsSdkEntity<>();
				jsSdkEntity.setMethod("audioRecord");
				JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
				audioEntity.setStatus("cancel");
				jsSdkEntity.setData(audioEntity);
				String json = null;
				try {
					json = FastJsonTools.createJsonString(jsSdkEntity);
					message.what = 200;
					message.obj = json;
					CloudJsHandler.handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		closeActivity();
	}
	
	 /**
	  * Example: 125,400 ms gives 125 s, which is 2 min 5 s and is shown as "02:05". Minutes wrap
	  * at 60, so 61 minutes show as "01".
	  */
	 public static String formatDuration(int ms) {
         int seconds = ms / 1000;
         int minutes = seconds / 60;
         seconds = seconds % 60;
         minutes = minutes % 60;
         return String.format("%02d:%02d", minutes, seconds);
     }

}
