/*
 * Shake screen that listens to the accelerometer while in the foreground: it registers in onResume
 * and unregisters in onPause. A strong movement starts a one-second sequence: a vibration as the
 * top and bottom panels slide apart to reveal two divider lines, a second vibration, then the
 * panels slide back. The isShaking flag ignores further shakes until the panels start to return,
 * and the lines are hidden again when the closing animation ends.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.cmstopcloud.librarys.utils.BgTool;

public class ShakeActivity extends BaseActivity implements SensorEventListener {
    private RelativeLayout titleLayout;
    private TextView titleText, backIcon;
    private LinearLayout topLayout, bottomLayout;
    private ImageView topLine, bottomLine;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Set when a shake is accepted and cleared on the UI thread about one second later; while it
     * is true, new accelerometer readings cannot start another sequence.
     */
    private boolean isShaking = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_shake;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backIcon = (TextView) findView(R.id.tx_indicatorright);
        backIcon.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.shake);
        BgTool.setTextBgIcon(this, backIcon, R.string.txicon_top_back_48);
        topLayout = (LinearLayout) findView(R.id.shake_top_layout);
        topLine = (ImageView) findView(R.id.shake_top_line);
        bottomLayout = (LinearLayout) findView(R.id.shake_bottom_layout);
        bottomLine = (ImageView) findView(R.id.shake_bottom_line);
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        // Both services are fetched here, and onResume and onPause use sensorManager, so
        // afterViewInit must run before the activity resumes.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps readings coming only while
        // the screen is in the foreground.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Readings are in m/s² per axis, and any axis whose magnitude exceeds 17 counts as a
            // shake. For example, a phone at rest reads about 9.8 on one axis from gravity alone,
            // so it never triggers.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) && !isShaking) {
                isShaking = true;
                // A plain thread does the timing by sleeping, so the UI thread never blocks; every
                // view change and vibration is posted back with runOnUiThread.
                Thread t = new Thread() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vibrator.vibrate(300);
                                    topLine.setVisibility(View.VISIBLE);
                                    bottomLine.setVisibility(View.VISIBLE);
                                    animatePanels(false);
                                }
                            });
                            // The first 500 ms sleep separates the two vibrations; the second
                            // sleep holds the panels open before they close.
                            Thread.sleep(500);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vibrator.vibrate(300);
                                }
                            });
                            Thread.sleep(500);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is cleared as the closing animation starts, so a
                                    // new shake can be accepted while the panels are still sliding
                                    // back.
                                    isShaking = false;
                                    animatePanels(true);
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the thread is interrupted during a sleep, the rest of the
                            // sequence is skipped and isShaking stays true, so no later shake is
                            // accepted.
                            e.printStackTrace();
                        }
                    }
                };
                t.start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * With isBack false, the top panel slides up and the bottom panel slides down by half their
     * own heights; with isBack true, they return from those offsets to their resting places.
     */
    private void animatePanels(boolean isBack) {
        float fromYTop, toYTop;
        float fromYBottom, toYBottom;
        if (isBack) {
            fromYTop = -0.5f;
            toYTop = 0;
            fromYBottom = 0.5f;
            toYBottom = 0;
        } else {
            fromYTop = 0;
            toYTop = -0.5f;
            fromYBottom = 0;
            toYBottom = 0.5f;
        }

        // RELATIVE_TO_SELF makes the offsets fractions of each panel's own size. For example, -0.5
        // moves a 200-pixel-tall panel up 100 pixels. setFillAfter keeps the panel at the end
        // position after the 200 ms animation.
        TranslateAnimation topPanelAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromYTop, TranslateAnimation.RELATIVE_TO_SELF, toYTop);
        topPanelAnim.setDuration(200);
        topPanelAnim.setFillAfter(true);
        TranslateAnimation bottomPanelAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromYBottom, TranslateAnimation.RELATIVE_TO_SELF, toYBottom);
        bottomPanelAnim.setDuration(200);
        bottomPanelAnim.setFillAfter(true);
        if (isBack) {
            // Only the closing animation gets a listener. Both animations last 200 ms, so hiding
            // the lines when the bottom one ends also covers the top one.
            bottomPanelAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topLine.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                }
            });
        }
        bottomLayout.startAnimation(bottomPanelAnim);
        topLayout.startAnimation(topPanelAnim);
    }
}
