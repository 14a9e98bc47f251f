/*
 * Checks orientation reporting from accelerometer readings. Turning between portrait and landscape
 * tells Unity the new orientation code. A flat device, a turn of 64 degrees and any reading while
 * the game is paused send nothing. A field starts a fresh game for each test, so every test begins
 * in its default state with empty captured output.
 */
package com.sytera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytera.Game;
import com.sytera.activities.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AVOrientationNotificationTest {
    private static final String TURNED = "UnitySendMessage(OrientationManager, OrientationDidChange, ";
    private static final float G = 9.8f;
    /**
     * JUnit builds a new test object per test, so each test gets its own game.
     */
    private final ActivityController<AVUnityActivity> game = Game.start();

    @Test
    public void turningFromPortraitToLandscapeAndBackTellsUnity() throws InterruptedException {
        tilt(-G, 0, 0);
        assertTrue(Game.heard().contains(TURNED + "4)"));   // LandscapeRight

        Thread.sleep(600);
        tilt(0, G, 0);
        assertTrue(Game.heard().contains(TURNED + "1)"));   // Portrait
    }

    @Test
    public void aFlatDeviceAReadingInsideTheBandAndAPausedGameSendNothing() throws InterruptedException {
        // Both readings are dominated by z, a device lying flat, so neither is a turn.
        tilt(0, 5, 8);
        Thread.sleep(600);
        tilt(-5, 0, 8);                                     // turned while lying flat
        // 64 degrees gives about (-8.81, 4.30) and sends nothing; 65 degrees gives about (-8.88,
        // 4.14) and reports 4, so the boundary lies between them.
        turnFromPortrait(64);
        assertEquals(-1, Game.heard().indexOf(TURNED));
        turnFromPortrait(65);
        assertTrue(Game.heard().contains(TURNED + "4)"));

        game.pause();
        Thread.sleep(600);
        tilt(0, G, 0);
        // The reading taken while paused is ignored. After resume the same reading reports 1.
        assertEquals(-1, Game.heard().indexOf(TURNED + "1)"));
        game.resume();
        tilt(0, G, 0);
        assertTrue(Game.heard().contains(TURNED + "1)"));
    }

    /**
     * Rotates gravity away from upright portrait by the given angle, so x = -G sin and y = G cos
     * with z at 0. It waits 600 ms before the reading, as every other turn in these tests does.
     */
    private void turnFromPortrait(double degrees) throws InterruptedException {
        Thread.sleep(600);
        double radians = Math.toRadians(degrees);
        tilt((float) (-G * Math.sin(radians)), (float) (G * Math.cos(radians)), 0);
    }

    private void tilt(float x, float y, float z) {
        Game.tilt(game.get(), x, y, z);
    }
}
