/*
 * Checks how the shake page reacts to accelerometer readings under Robolectric. A shadow
 * accelerometer is added before the activity is built, so the page can register for it at setup;
 * readings are then pushed straight to the registered listeners. A resting reading must cause no
 * vibration and no animation. A strong reading must cause a 300 ms vibration and both panels
 * animating apart, then back together with the divider line hidden. Pausing must drop the
 * listener.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

/** the shake page listens to the accelerometer; a strong reading vibrates and slides the panels apart and back */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

    @Test
    public void strongShakeVibratesAndSlidesThePanels() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Must be added to the shadow SensorManager before setup, or the page finds no
        // accelerometer to listen to.
        final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ActivityController<ShakeActivity> page = Robolectric.buildActivity(ShakeActivity.class).setup().visible();
        final ShakeActivity shake = page.get();
        assertTrue(shadowOf(sensors).hasListener(shake, accelerometer));
        final View top = shake.findViewById(R.id.shake_top_layout);
        final View topLine = shake.findViewById(R.id.shake_top_line);

        // a phone held still: nothing happens
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.3f, 9.8f, 0.5f}).setTimestamp(1).build());
        // Gives any reaction time to run before checking that none happened: the vibrator's
        // recorded duration stays 0 and the top panel has no animation.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertNull(top.getAnimation());

        // About 19 in magnitude, against roughly 9.8 for the resting reading, and it carries a
        // later timestamp than the first reading.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{2f, -18.5f, 4f}).setTimestamp(2).build());
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getAnimation() != null;
            }
        });
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertEquals(View.VISIBLE, topLine.getVisibility());
        // Kept so the wait below can tell when the top panel is given a different animation, which
        // is the slide back.
        final Animation apart = top.getAnimation();
        assertNotNull(shake.findViewById(R.id.shake_bottom_layout).getAnimation());
        // about a second later the panels slide back together
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getAnimation() != apart;
            }
        });
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topLine.getVisibility() == View.GONE; // when the panels are back together
            }
        });

        // Pausing must unregister the page from every sensor.
        page.pause();
        assertFalse(shadowOf(sensors).hasListener(shake));
    }
}
