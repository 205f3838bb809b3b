/*
 * Lists the albums of one category in a grid and plays the chosen album either as audio, through
 * commands sent to a background service, or in an embedded video player. loadAlbums fetches the
 * list, fills the adapter and clicks the first item. onItemClick releases the previous playback
 * and queues a message that the handler turns into the audio layout or the video player. Audio
 * control goes out as EBAudioServiceEntity events on EventBus, and the service's EBAudioUIEntity
 * replies come back through onUpdateUI. afterViewInit relies on the views that initView looks up.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.adapters.AlbumGridAdapter;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AlbumAVEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.cloud.views.ViewVideoLive;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.PausableRotateAnimation;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：音频播放列表
 */
@SuppressLint({"HandlerLeak", "InlinedApi"})
public class AlbumsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private RelativeLayout audioLayout;
    private CircleImageView audioTurnBg;
    private ViewVideoLive videoLive;
    private ImageView audioPauseButton, audioBg;
    private GridView albumGrid;
    private ImageView loadImage;
    private TextView loadText, audioTitle;
    private RelativeLayout bigImageLayout;
    private ProgressBar loadProgress, albumProgress;
    private PausableRotateAnimation rotateAnimation;

    private Context context;
    private AlbumGridAdapter adapter;
    private List<AlbumAVEntity> albums;
    private String catId;
    private RequestHandle requestHandle;
    // Set once playback of the selected audio album has started. releasePlayback or an unavailable
    // stream clears it, so the next tap on the button starts the stream again.
    private boolean isPlaying;
    private AlbumAVEntity currentAlbum;
    private boolean isFullScreen;
    private final int messageDetail = 1, messageVideo = 2;
    // Used as it stands: true marks the paused or idle state and false marks active playback.
    // updatePlayState always pairs true with the pause icon and SERVICE_PAUSE.
    private boolean isAudioMode = true;
    // Starts at -1 so the first selection, position 0 included, always counts as a new album.
    private int currentPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_albums;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        albums = new ArrayList<AlbumAVEntity>();
        // Without arguments the category falls back to "-1". With arguments but no "catID" key,
        // getString yields null.
        catId = getArguments() != null ? getArguments().getString("catID") : "-1";
        // Registers onUpdateUI as the handler for EBAudioUIEntity events. onDestroyView
        // unregisters it.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
    }

    // Ignores events whose isAlbum is false. Each case only adjusts the rotating cover, the
    // progress bar and the play button to match what the service reports.
    public void onUpdateUI(EBAudioUIEntity ebEntity) {
        if (ebEntity.isAlbum) {
            switch (ebEntity.cmdType) {
                case SERVICE_PAUSE:
                    // Besides changing the UI, updatePlayState posts SERVICE_PAUSE back on
                    // EventBus.
                    updatePlayState(true, R.drawable.album_pause, AudioPlayerType.SERVICE_PAUSE);
                    break;
                case SERVICE_Prepared:
                    // The rotation stopped while loading continues from where it stopped instead
                    // of restarting.
                    if (rotateAnimation != null && rotateAnimation.isPause()) {
                        rotateAnimation.resume();
                    }
                    albumProgress.setVisibility(View.INVISIBLE);
                    audioPauseButton.setVisibility(View.VISIBLE);
                    break;
                case SERVICE_LOADING:
                    if (rotateAnimation != null) {
                        rotateAnimation.pause();
                    }
                    albumProgress.setVisibility(View.VISIBLE);
                    audioPauseButton.setVisibility(View.INVISIBLE);
                    break;
                case SERVICE_NOAVAILABLE:
                    // Only isPlaying is cleared here, so the next tap goes through the start
                    // branch of togglePlayPause and posts the URL again.
                    isPlaying = false;
                    albumProgress.setVisibility(View.INVISIBLE);
                    audioPauseButton.setVisibility(View.VISIBLE);
                    audioPauseButton.setImageResource(R.drawable.album_pause);
                    ToastUtils.show(context, getString(R.string.stateError));
                    break;
                case SERVICE_AudioOver:
                    updatePlayState(true, R.drawable.album_pause, AudioPlayerType.SERVICE_PAUSE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initView(View view) {
        initBigImageViews();
        videoLive = (ViewVideoLive) findView(view, R.id.view_albums_videolive);
        videoLive.setZoomOnClick(this);

        audioLayout = (RelativeLayout) findView(view, R.id.rl__audio);
        audioTurnBg = (CircleImageView) findView(view, R.id.iv_audio_turnbg);
        audioBg = (ImageView) findView(view, R.id.iv_audio_bg);
        audioPauseButton = (ImageView) findView(view, R.id.iv_audio_pause);
        audioPauseButton.setOnClickListener(this);
        audioTitle = (TextView) findView(R.id.iv_audio_title);
        albumGrid = (GridView) findView(view, R.id.gv_albums);
        albumGrid.setOnItemClickListener(this);
        albumProgress = (ProgressBar) findView(R.id.album_proBar);
        // Shows the audio layout until an album is chosen.
        setPlayerMode(true);
        adapter = new AlbumGridAdapter(getActivity(), albums);
        albumGrid.setAdapter(adapter);
    }

    private void initBigImageViews() {
        // The loading and error overlay is also a retry button: onClick calls loadAlbums when it
        // is tapped.
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        bigImageLayout.setOnClickListener(this);
        bigImageLayout.setOnTouchListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
    }

    private void setPlayerMode(boolean isAudio) {
        if (isAudio) {
            audioLayout.setVisibility(View.VISIBLE);
            videoLive.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.GONE);
            videoLive.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        // The animation must exist before any album is selected, because the play branch attaches
        // it to the cover.
        initRotateAnimation();
        loadAlbums();
        // Starts AudioPlayerService with the extra isLiveAudio set to true.
        currentActivity.startService(new Intent(currentActivity, AudioPlayerService.class).putExtra("isLiveAudio", true));
    }

    private void loadAlbums() {
        // Without a network the request is skipped, and only a toast and the overlay message are
        // shown.
        if (AppUtil.isNetworkAvailable(context)) {
            bigImageLayout.setVisibility(View.VISIBLE);
            showLoadState(R.drawable.loading, R.string.loading);
            // The handle is kept so that onDestroyView can cancel a request that is still running.
            requestHandle = AlbumApiManager.getInstance().requestMenuList(context, catId, -1, -1, new ApiCallbacks.NewsMenuListCallback() {

                @Override
                public void onFailure(String errorSr) {
                    bigImageLayout.setVisibility(View.VISIBLE);
                    showLoadState(R.drawable.loading_cup, R.string.requestfail);
                }

                @Override
                public void onMenuList(MenuListEntity entity) {
                    if (entity != null) {
                        // The overlay is hidden for any non-null response, even one whose stream
                        // is null, which leaves the grid unchanged.
                        bigImageLayout.setVisibility(View.GONE);
                        if (entity.getStream() != null) {
                            // Clears old items first so a retry replaces the list instead of
                            // appending to it.
                            if (adapter.getCount() != 0) {
                                adapter.clearItems();
                            }
                            adapter.addItems(entity.getStream());
                            // Selects the first album programmatically. onItemClick does not read
                            // the view argument, so a child that is not yet laid out does not
                            // matter.
                            albumGrid.performItemClick(albumGrid.getChildAt(0), 0, albumGrid.getItemIdAtPosition(0));
                        }
                    } else {
                        // A null entity leaves the overlay visible, now showing the no-data image
                        // and text.
                        showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                }
            });
        } else {
            showToast(R.string.load_fail_notnet);
            showLoadState(R.drawable.loading_cup, R.string.load_fail_notnet);
        }
    }

    private void initRotateAnimation() {
        // One turn about the view's centre. Ending at 359 rather than 360 keeps the last frame
        // from repeating the first when the animation loops.
        rotateAnimation = new PausableRotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Infinite repeats, linear timing and 4000 ms give a constant speed of one turn every four
        // seconds.
        rotateAnimation.setDuration(4000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_audio_pause:
                // The button does nothing until an album has been selected, and it needs a network
                // connection.
                if (currentAlbum == null) {
                    return;
                }
                if (!AppUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(context, getResources().getString(R.string.nonet));
                    break;
                }
                togglePlayPause();
                break;
            case R.id.news_content_BigImageView:
                loadAlbums();
                break;
            case R.id.iv_viewzoom:
                // Only asks for a new orientation. onConfigurationChanged then switches the layout
                // in or out of full screen.
                if (isFullScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    // Cycles through three states. First tap: isPlaying is false, so the stream starts and
    // isAudioMode becomes false. Second tap: playing and active, so it pauses. Third tap: playing
    // and paused, so it resumes.
    private void togglePlayPause() {
        if (isPlaying) {
            if (isAudioMode) {
                updatePlayState(false, R.drawable.album_palying, AudioPlayerType.SERVICE_RESUME_PLAYING);
            } else {
                updatePlayState(true, R.drawable.album_pause, AudioPlayerType.SERVICE_PAUSE);
            }
        } else {
            // Warns on a non-Wi-Fi connection but still starts playback.
            warnIfNotWifi();
            isPlaying = true;
            isAudioMode = false;
            audioPauseButton.setImageResource(R.drawable.album_palying);
            if (rotateAnimation != null) {
                audioTurnBg.setAnimation(rotateAnimation);
            }
            if (rotateAnimation != null) {
                rotateAnimation.start();
            }
            // Sends the selected album's play_url and name to the service as the item to play.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT,
                    new EBAudioItemEntity(currentAlbum.play_url, currentAlbum.name)));
        }
    }

    // Stores the pause/active flag, keeps the cover rotation in step with it, swaps the button
    // image and posts the given command. Rotation resumes only if it was paused, so an animation
    // that was never started stays stopped.
    private void updatePlayState(boolean isAudio, int id, AudioPlayerType type) {
        isAudioMode = isAudio;
        if (rotateAnimation != null) {
            if (isAudioMode) {
                rotateAnimation.pause();
            } else if (rotateAnimation.isPause()) {
                rotateAnimation.resume();
            }
        }
        audioPauseButton.setImageResource(id);
        EventBus.getDefault().post(new EBAudioServiceEntity(type));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight moves even when the same album is tapped again.
        adapter.setSelectedPosition(position);
        currentAlbum = (AlbumAVEntity) parent.getAdapter().getItem(position);
        // Tapping the current position again does not reload the player. The orientation request
        // below still runs.
        if (currentAlbum != null && currentPosition != position) {
            currentPosition = position;
            // The old playback is stopped before the new album's layout is queued.
            releasePlayback();
            // live_type "2" is shown in the audio layout, everything else in the video player
            if ("2".equals(currentAlbum.live_type)) {
                // The layout switch is queued on the handler and runs after this click has
                // returned.
                handler.obtainMessage(messageDetail, currentAlbum).sendToTarget();
            } else {
                handler.obtainMessage(messageVideo, currentAlbum).sendToTarget();
            }
        }
        // Lets the sensor rotate the screen. setOrientation ignores this for audio albums.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @SuppressLint("NewApi")
    private void releasePlayback() {
        // Returns the video player to its cover state and the audio controls to idle.
        // SERVICE_RELEASE tells the service to drop the current stream.
        videoLive.resetToCover();
        isPlaying = false;
        isAudioMode = true;
        audioPauseButton.setImageResource(R.drawable.album_pause);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends SERVICE_CLEAR_PLAYER before the other cleanup steps run.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            // Setting the animation to null makes the null checks elsewhere skip it after the view
            // is gone.
            rotateAnimation = null;
        }
        if (videoLive != null) {
            videoLive.release();
        }
        if (requestHandle != null) {
            cancleApiRequest(context, requestHandle);
        }
        EventBus.getDefault().unregister(this);
        // Resets the flags so a recreated view starts idle.
        isAudioMode = true;
        isPlaying = false;
    }

    private void showAlbumInfo(AlbumAVEntity entity) {
        setPlayerMode(true);
        audioTitle.setText(entity.alias);
        // Loads the cover and background images from the album's URLs. album_turnbg and album_bg
        // are the fallback drawables.
        AppImageUtils.setNewsItemImage(context, entity.icon_on_bg, audioTurnBg, ImageOptionsUtils.getListOptions(6),
                R.drawable.album_turnbg);
        AppImageUtils.setNewsItemImage(context, entity.audio_bg, audioBg, ImageOptionsUtils.getListOptions(5),
                R.drawable.album_bg);
    }

    private void playAlbumVideo(AlbumAVEntity entity) {
        // Switches to the video layout and gives the album entity to the player.
        setPlayerMode(false);
        videoLive.setAlbum(entity);
    }

    private void showLoadState(int drawableId, int strId) {
        // The loading drawable is treated specially: a spinner is shown instead of an image. Any
        // other drawable is shown as a static image.
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
        loadText.setText(strId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, resume and tab switches all share handleVisibility.
        handleVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleVisibility(true);
    }

    // Video albums pass the visibility change to the player. Audio albums react only while the
    // audio is actively playing (isPlaying true and isAudioMode false). Hiding then pauses the
    // service, which sets isAudioMode to true.
    private void handleVisibility(boolean isVisible) {
        // Does nothing before any album is selected, which covers calls that arrive before the
        // list has loaded.
        if (currentAlbum != null) {
            if (!"2".equals(currentAlbum.live_type)) {
                if (videoLive != null) {
                    videoLive.onVisibilityChanged(isVisible);
                }
            } else {
                if (isPlaying && !isAudioMode) {
                    if (isVisible) {
                        updatePlayState(false, R.drawable.album_palying, AudioPlayerType.SERVICE_RESUME_PLAYING);
                    } else {
                        updatePlayState(true, R.drawable.album_pause, AudioPlayerType.SERVICE_PAUSE);
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Sensor rotation while visible, fixed orientation while hidden. Both requests apply
            // only to video albums.
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        handleVisibility(isVisibleToUser);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Tab switches go through the same pause and resume path as the fragment lifecycle.
        onPause();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation now in effect. Landscape enters full screen and portrait leaves
        // it. Each case posts an EBEventOnClick, with false for landscape and true for portrait as
        // its first value.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            EventBus.getDefault().post(new EBEventOnClick(false, true, 0));
            enterFullScreen();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            EventBus.getDefault().post(new EBEventOnClick(true, true, 0));
            exitFullScreen();
        }
        // Example: tapping zoom in portrait requests LANDSCAPE, this method switches to full
        // screen, and 1000 ms later the request reverts to SENSOR. The device can then rotate
        // freely again instead of staying fixed in landscape.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    private void enterFullScreen() {
        if (getActivity() != null) {
            // In full screen the audio layout and the grid are hidden so the player can fill its
            // parent.
            if (audioLayout.getVisibility() == View.VISIBLE) {
                audioLayout.setVisibility(View.GONE);
            }
            albumGrid.setVisibility(View.GONE);
            videoLive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            videoLive.setLandscape();
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen() {
        if (getActivity() != null) {
            // The player returns to its portrait style with a height of DIMEN_400PX under the
            // grid.
            videoLive.setPortrait();
            albumGrid.setVisibility(View.VISIBLE);
            videoLive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.DIMEN_400PX)));
            // Window.setFlags keeps only the value bits that fall inside the mask.
            // FLAG_LAYOUT_NO_LIMITS lies outside the FLAG_FULLSCREEN mask, so this call clears the
            // full-screen flag and leaves every other flag as it was.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setOrientation(int oriention) {
        // Orientation requests take effect only while a video album is selected and the fragment
        // is attached to an activity.
        if (currentAlbum != null && !"2".equals(currentAlbum.live_type) && getActivity() != null) {
            getActivity().setRequestedOrientation(oriention);
        }
    }

    private void warnIfNotWifi() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

    // Created as a field with the no-argument constructor, so it uses the looper of the thread
    // that builds the fragment. It sends each queued album to the audio or video layout according
    // to the message code, and messages with any other code are ignored.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlbumAVEntity entity = (AlbumAVEntity) msg.obj;
            switch (msg.what) {
                case messageDetail:
                    showAlbumInfo(entity);
                    break;
                case messageVideo:
                    playAlbumVideo(entity);
                    break;
                default:
                    break;
            }
        }
    };
}
