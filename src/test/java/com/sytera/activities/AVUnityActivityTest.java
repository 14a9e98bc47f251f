/*
 * Checks that the launcher opens AVUnityActivity and that starting it publishes the instance,
 * shows the Unity player as the content view and builds the notification and video helpers. A
 * second case runs the lifecycle on a device without an accelerometer.
 */
package com.sytera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.sytera.Game;
import com.sytera.notifications.AVNotifications;
import com.sytera.tropicaltrip.UnityVideoPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AVUnityActivityTest {

    @Test
    public void launcherStartsTheGameWithUnityShownAndItsParts() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the launch intent from the package manager, so this follows the manifest and not
        // the test's choice of class.
        assertEquals(AVUnityActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        AVUnityActivity game = Game.start().get();

        assertSame(game, AVUnityActivity.CurrentInstance);
        // The first child of the content frame is the view set with setContentView.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(game.getNotificationManager() instanceof AVNotifications);
        assertTrue(game.getVideoPlayer() instanceof UnityVideoPlayer);
    }

    /**
     * Built directly, not through Game.start, so no accelerometer is added; pause and resume must
     * complete without one.
     */
    @Test
    public void aDeviceThatCannotTellOrientationStillPausesAndResumes() {
        AVUnityActivity game = Robolectric.buildActivity(AVUnityActivity.class).setup().pause().resume().get();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Confirms this device really lacks the sensor, so the calls above took the no-sensor
        // path.
        assertNull(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }
}
