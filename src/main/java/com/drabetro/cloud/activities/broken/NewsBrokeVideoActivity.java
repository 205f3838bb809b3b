/*
 * Plays one video, whose file path arrives in the intent, in a VideoDetailView with a normal and a
 * full-screen layout. The delete button returns the caller's position with RESULT_OK. Orientation
 * is driven by the zoom button, the lock button and the back key through setRequestedOrientation.
 * fullScreen changes only in onConfigurationChanged when the rotation actually lands. After a
 * forced rotation, unlockOrientationDelayed hands orientation back to the sensor one second later
 * unless the screen was locked in the meantime. When locking on older platforms,
 * computeScreenOrientation and getDisplayRotation turn the current display rotation into a fixed
 * orientation.
 */
package com.drabetro.cloud.activities.broken;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.VideoDetailView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.lang.reflect.Method;

public class NewsBrokeVideoActivity extends BaseActivity {
    private TextView backButton, centerTitle;
    private RelativeLayout titleLayout;
    /**
     * Index received from the caller, returned unchanged on delete so the caller can tell which
     * item to remove. It defaults to 0.
     */
    private int position;
    private String path;
    private VideoDetailView videoView;
    private RelativeLayout videoTitleLayout;
    /**
     * When true, the zoom button is ignored and the back key only unlocks.
     */
    private boolean locked = false;
    /**
     * Set only in onConfigurationChanged, so it shows the orientation that has been applied, not
     * the one just requested.
     */
    private boolean fullScreen = false;

    /**
     * Playback is stopped before finishing, so the player is halted on every exit through this
     * method.
     */
    private void closeActivity() {
        setPlayState(2);
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key works in three steps: it unlocks first, then leaves full screen, and
            // only then closes. It is consumed in every case.
            if (!locked) {
                if (fullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitFullScreen();
                    unlockOrientationDelayed();
                } else {
                    closeActivity();
                }
            } else {
                locked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                ToastUtils.show(getApplication(), "已解锁");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsbrokevideo_delete:
                // The caller receives RESULT_OK with the position extra. Other exits set no result
                // here.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                closeActivity();
                break;
            case R.id.tx_indicatorright:
                closeActivity();
                break;
            case R.id.iv_videoback:
                // The in-player back button forces portrait even while locked. The delayed release
                // then keeps portrait if locked is still true.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullScreen();
                unlockOrientationDelayed();
                break;
            case R.id.viewzoom:
                // Zoom toggles between forced portrait and forced landscape based on fullScreen,
                // then releases to the sensor after the delay.
                if (!locked) {
                    if (fullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        exitFullScreen();
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        enterFullScreen();
                    }
                    unlockOrientationDelayed();
                }
                break;
            case R.id.ib_lock_button: {
                if (!locked) {
                    locked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    // From API 18 SCREEN_ORIENTATION_LOCKED pins the current orientation. Older
                    // platforms compute an explicit orientation from the display rotation instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(computeScreenOrientation());
                    }
                } else {
                    locked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokevideo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        position = getIntent().getIntExtra("position", 0);
        path = getIntent().getStringExtra("path");
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        centerTitle = (TextView) findView(R.id.tx_indicatorcentra);
        centerTitle.setVisibility(View.INVISIBLE);

        videoView = (VideoDetailView) findView(R.id.newsbrokevideo_videoplayview);
        videoView.setOnViewListenter(this);
        findView(R.id.newsbrokevideo_delete).setOnClickListener(this);
        videoTitleLayout = (RelativeLayout) findView(R.id.newsbrokevideo_title_layout);
    }


    @Override
    protected void afterViewInit() {
        // Playback starts only after initView has found and wired videoView.
        videoView.play(path, "", this);
    }

    private void unlockOrientationDelayed() {
        // Releasing to SENSOR right away could let the sensor override the orientation that was
        // just forced. Waiting 1000 ms lets it apply first, and a lock set during the wait cancels
        // the release.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!locked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }, 1000);
    }

    /**
     * State 0 pauses, 1 resumes and 2 stops. Other values and a null view do nothing.
     */
    public void setPlayState(int state) {
        if (videoView != null) {
            if (state == 0) {
                videoView.pauseVideo();
            } else if (state == 1) {
                videoView.resumeVideo();
            } else if (state == 2) {
                videoView.stopVideo();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This reads the activity's current configuration, not newConfig. An orientation other
        // than landscape or portrait changes nothing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
            enterFullScreen();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen = false;
            exitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void enterFullScreen() {
        if (videoView != null) {
            videoTitleLayout.setVisibility(View.GONE);
            videoView.switchToFullScreen();
            // Hides the title bar and sets FLAG_FULLSCREEN to hide the status bar while the view
            // is full screen.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    private void exitFullScreen() {
        if (videoView != null) {
            videoTitleLayout.setVisibility(View.VISIBLE);
            videoView.switchToNormalScreen();
            // Window.setFlags changes only the bits in the mask, so with FLAG_FULLSCREEN as the
            // mask this call clears the full-screen flag.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    // Maps the current display rotation to a fixed requested orientation.
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int computeScreenOrientation() {
        // This works out the device's natural orientation: the current width > height test,
        // flipped when the rotation is 90 or 270.
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int rot = getDisplayRotation();
        boolean defaultWide = display.getWidth() > display.getHeight();
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {
            defaultWide = !defaultWide;
        }

        // Example: a phone held sideways at ROTATION_90 has width > height true, which flips to
        // false (naturally tall), so the second switch returns LANDSCAPE. A naturally wide device
        // at ROTATION_90 returns PORTRAIT.
        if (defaultWide) {
            switch (rot) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                    // Before FROYO, a wide device at 180 breaks out of the switch and ends at the
                    // LANDSCAPE fallback below.
                    break;
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
            }
        } else {
            switch (rot) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
            }
        }
        // Also returned for any rotation value that matches no case.
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private int getDisplayRotation() {
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation;
        // From FROYO the rotation is read through reflection on getRotation. If that fails the
        // result stays 0, which is treated as ROTATION_0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            rotation = 0;
            try {
                Method getRotation = display.getClass().getDeclaredMethod("getRotation");
                rotation = (Integer) getRotation.invoke(display);
            } catch (Exception ignored) {

            }
        } else {
            // Older platforms use getOrientation, whose value is compared against the same
            // Surface.ROTATION_ constants.
            rotation = display.getOrientation();
        }
        return rotation;
    }
}
