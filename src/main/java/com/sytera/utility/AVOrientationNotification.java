/*
 * Tells Unity when the device turns between portrait, upside-down portrait and the two landscape
 * positions. OrientationEventListener angles drive a four-state machine in orientationChanged,
 * while accelerometer readings supply the z acceleration used to ignore angles when the device
 * lies near flat. A change needs the angle to pass a hysteresis threshold and stay past it
 * briefly, and is sent to the OrientationManager object as the enum ordinal. onPause and onResume
 * stop and restart both listeners.
 */
package com.sytera.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * This class will notify Unity of changes in user orientation.
 */
public class AVOrientationNotification implements SensorEventListener
{
    /**
     * Definitions of device orientations.
     */
    private enum eDeviceOrientation
    {
        /**
         * Unity receives the ordinal, so reordering changes the numbers sent: Portrait is 1,
         * LandscapeLeft 3, LandscapeRight 4.
         */
        Unknown,            // Unknown orientation
        Portrait,           // Normal portrait mode
        PortraitUpsideDown, // Upside down portrait mode
        LandscapeLeft,      // Landscape mode with home button on left
        LandscapeRight,     // Landscape mode with home button on right
        Flat,               // Flat on table, home button pointing up
        FlatUpsideDown      // Flat on table, home button pointing down
    }

    /**
     * The last known orientation of the device.
     */
    private eDeviceOrientation lastKnownOrientation = eDeviceOrientation.Portrait;

    private OrientationEventListener orientationListener;
    private float zAcceleration = 0.0f;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean isEnabled = false;
    /**
     * 0 on portrait-natural devices, 270 on landscape-natural ones.
     */
    private int portraitOrientationOffset = 0;
    /**
     * Neighbouring states are 90 degrees apart, so a switch needs 20 degrees past the halfway
     * point, which keeps wobbles near 45 degrees from flipping the state back and forth.
     */
    private int angleBeforeRotation = 65;
    /**
     * In m/s²; a device lying flat reads about 9.8 on z, so readings above this are ignored.
     */
    private float zRotationBeforeIgnore = 7.0f;
    private long newOrientationIgnoreMillis = 500;
    private long newOrientationTime = 0;

    /**
     * Instantiate a new instance of the orientation listener.
     */
    public AVOrientationNotification(Context context) {
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation)
            {
                orientationChanged(orientation);
            }

        };

        // sensorManager, sensor and the offset are set only on this branch; otherwise they stay
        // null or 0 and isEnabled stays false.
        if (orientationListener.canDetectOrientation())
        {
            System.out.println("Can DetectOrientation");
            orientationListener.enable();
            isEnabled = true;

            portraitOrientationOffset = getDeviceDefaultOrientationOffset(context);

            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        else {
            System.out.println("Can't DetectOrientation");
        }
    }

    /**
     *  Gets the default orientation of the device, returns the angular offset from default portrait mode.
     */
    private int getDeviceDefaultOrientationOffset(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Natural orientation is landscape when the screen reads landscape at rotation 0 or 180,
        // or portrait at 90 or 270.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation ==Configuration.ORIENTATION_LANDSCAPE) ||
            ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT))
        {
            return 270;
        }
        else {
            return 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Stop listening to device motion.
     */
    public void onPause()
    {
        if (isEnabled)
        {
            orientationListener.disable();
            sensorManager.unregisterListener(this);
            isEnabled = false;
        }
    }

    /**
     * Start listening to device motion.
     */
    public void onResume() {
        // Same condition under which the constructor set sensorManager and sensor.
        if (!isEnabled && orientationListener.canDetectOrientation())
        {
            orientationListener.enable();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            isEnabled = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            zAcceleration = event.values[2];
        }
    }

    /**
     * Called when an orientation change is detected.
     * Performs a simple state machine for the orientation change.
     */
    void orientationChanged(int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN)
        {
            // Raw angles run 0 to 359 and the offset is at most 270, so one subtraction suffices:
            // a landscape-natural device reporting 90 gives 360, then 0.
            int newOrientation = orientation + portraitOrientationOffset;
            if (newOrientation >= 360)
                newOrientation -= 360;

            // Near-flat readings skip everything below, including the timer reset.
            if (Math.abs(zAcceleration) <= zRotationBeforeIgnore)
            {
                int lowerLimit = 0;
                eDeviceOrientation lowerOrientation = eDeviceOrientation.Unknown;
                eDeviceOrientation upperOrientation = eDeviceOrientation.Unknown;

                // lastKnownOrientation starts at Portrait and is only set to these cases' targets,
                // so one case always applies. Each case re-centres the angle on lowerLimit: in
                // Portrait, raw 290 becomes -70, which is at most -65 and gives LandscapeLeft.
                switch (lastKnownOrientation)
                {
                case Portrait:
                    lowerLimit = 0;
                    lowerOrientation = eDeviceOrientation.LandscapeLeft;
                    upperOrientation = eDeviceOrientation.LandscapeRight;
                    if (newOrientation > 180)
                        newOrientation -= 360;
                    break;
                case LandscapeLeft:
                    // Angles below 90 gain 360, giving 90 to 449: 205 or less means
                    // PortraitUpsideDown and 335 or more means Portrait, so raw 10 becomes 370 and
                    // gives Portrait.
                    lowerLimit = 270;
                    lowerOrientation = eDeviceOrientation.PortraitUpsideDown;
                    upperOrientation = eDeviceOrientation.Portrait;
                    if (newOrientation < 90)
                        newOrientation += 360;
                    break;
                case LandscapeRight:
                    // The range becomes -89 to 270: 25 or less means Portrait, 155 or more
                    // PortraitUpsideDown.
                    lowerLimit = 90;
                    lowerOrientation = eDeviceOrientation.Portrait;
                    upperOrientation = eDeviceOrientation.PortraitUpsideDown;
                    if (newOrientation > 270)
                        newOrientation -= 360;
                    break;
                case PortraitUpsideDown:
                    // 180 is already mid-range: 115 or less means LandscapeRight, 245 or more
                    // LandscapeLeft.
                    lowerLimit = 180;
                    lowerOrientation = eDeviceOrientation.LandscapeRight;
                    upperOrientation = eDeviceOrientation.LandscapeLeft;
                    break;
                }

                if (newOrientation <= lowerLimit - angleBeforeRotation)
                {
                    // Acts only once more than 500 ms have passed since the last in-band reading
                    // or change, so a brief swing past the threshold switches nothing.
                    if (System.currentTimeMillis() > newOrientationTime + newOrientationIgnoreMillis)
                    {
                        newOrientationTime = System.currentTimeMillis();
                        lastKnownOrientation = lowerOrientation;
                        System.out.println("New orientation: " + lastKnownOrientation);
                        UnityPlayer.UnitySendMessage("OrientationManager", "OrientationDidChange", lastKnownOrientation.ordinal() + "");
                    }
                }
                else if (newOrientation >= lowerLimit + angleBeforeRotation)
                {
                    if (System.currentTimeMillis() > newOrientationTime + newOrientationIgnoreMillis)
                    {
                        newOrientationTime = System.currentTimeMillis();
                        lastKnownOrientation = upperOrientation;
                        System.out.println("New orientation: " + lastKnownOrientation);
                        UnityPlayer.UnitySendMessage("OrientationManager", "OrientationDidChange", lastKnownOrientation.ordinal() + "");
                    }
                }
                else
                {
                    newOrientationTime = System.currentTimeMillis();
                }
            }
        }
    }

}
