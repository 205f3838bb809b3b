/*
 * Turns accelerometer readings into shake events for the page. toggleShakeListening registers or
 * unregisters this listener, onSensorChanged detects a strong jolt, and sendShakeStatus posts
 * shakeEnable JSON with status start or stop to CloudJsHandler.handler. Each detected shake
 * vibrates for one second and is followed one second later by a stop event. The shaking flag
 * suppresses any further start until that stop has been sent.
 */
package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.Vibrator;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkShakeEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;

/**
 * jssdk 摇一摇
 */
@SuppressLint("HandlerLeak")
public class JsSdkShakeHandler implements SensorEventListener {

    private Activity activity;
    // 定义传感器管理器
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Mirrors whether the listener is registered, so each toggle call switches between registering
     * and unregistering.
     */
    private boolean listening = false;
    /**
     * Set when a start is sent and cleared only together with the matching stop, so one shake
     * yields one start/stop pair.
     */
    private boolean shaking;

    public JsSdkShakeHandler(Activity activity) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void toggleShakeListening() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        } else {
            listening = true;
            // Uses the default accelerometer at normal delay, so readings arrive in
            // onSensorChanged.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void sendShakeStatus(String status) {
        JsSdkEntity<JsSdkShakeEntity> entity = new JsSdkEntity<>();
        entity.setMethod("shakeEnable");
        JsSdkShakeEntity shakeEntity = new JsSdkShakeEntity();
        shakeEntity.setStatus(status);
        entity.setData(shakeEntity);
        try {
            String response = FastJsonTools.createJsonString(entity);
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 200;
            message.obj = response;
            CloudJsHandler.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A reading above 17 on any single axis counts as a shake. Accelerometer values are in
            // m/s² and include gravity, which is about 9.8 at rest.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                    .abs(values[2]) > 17) && !shaking) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendShakeStatus("start");
                    }
                });
                // Set right after posting the start, so readings during the vibration cannot
                // trigger another start.
                shaking = true;
                vibrator.vibrate(1000);
                // A short-lived thread waits the same 1000 ms as the vibration, then sends stop
                // and clears shaking on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendShakeStatus("stop");
                                shaking = false;
                            }
                        });
                    }
                }.start();
            }
        }
    }
}
