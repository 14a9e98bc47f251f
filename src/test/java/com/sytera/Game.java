/*
 * Drives the game under Robolectric for the tests and the example run. start builds the activity
 * on a simulated device that has an accelerometer. The other helpers fire scheduled alarms, feed
 * sensor readings and run queued services, while everything printed to System.out is captured in
 * one buffer that heard returns. That buffer is static and is only reset by start, so output is
 * read per game start.
 */
package com.sytera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.sytera.activities.AVUnityActivity;
import com.sytera.tropicaltrip.GCMIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Plays what Android and Unity do around the game: starts the activity on a device with an
 * accelerometer, turns it, fires due alarms, runs started services, and keeps what the Unity stand-in prints.
 */
public final class Game {
    /**
     * Shared by all tests in the JVM; start clears it so heard only shows what followed the latest
     * start.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        // Runs once when the class loads and replaces System.out with a tee. Every byte still
        // reaches the real console and is also kept in printed, and the PrintStream flushes
        // automatically on println.
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
    }

    /**
     * The sensor must be added before setup, because setup runs onCreate and onResume, and the
     * orientation helper looks for the accelerometer there. Returns the controller so tests can
     * pause, resume or destroy the game later.
     */
    public static ActivityController<AVUnityActivity> start() {
        printed.reset();
        ActivityController<AVUnityActivity> game = Robolectric.buildActivity(AVUnityActivity.class);
        shadowOf((SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return game.setup();
    }

    /** What Unity has heard since the game started, one UnitySendMessage line each. */
    public static String heard() {
        return printed.toString();
    }

    /**
     * The alarm manager is looked up from the application each time, so it is the same shadow the
     * app's code scheduled into.
     */
    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fires every scheduled alarm whatever its trigger time, then idles the main looper so that
     * receivers and work posted by the alarms run before the caller checks notifications.
     */
    public static void fireAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarms().fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One accelerometer reading, sent twice as a real sensor reports continuously. */
    public static void tilt(Context context, float x, float y, float z) {
        // Uses the device's default accelerometer, which is present only when the game was built
        // through start.
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, z}).build());
        }
    }

    /**
     * Drains the application's queue of started services until it is empty. Each intent is handled
     * by a fresh GCMIntentService through create, handleIntent and destroy, whichever service the
     * intent named.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent().destroy();
        }
    }
}
