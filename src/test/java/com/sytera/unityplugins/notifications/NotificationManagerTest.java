/*
 * Checks the notifications plug-in. Each of the three styles fires on the game's channel with its
 * text, and a tap hands the game the launch id once. Clearing cancels offsets 0 to 3 only, store
 * links fall back to the web page, and a time that is not a number throws. Each test resets the
 * plug-in's static instance, then starts a game and the plug-in on it.
 */
package com.sytera.unityplugins.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sytera.Game;
import com.sytera.activities.AVUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private ActivityController<AVUnityActivity> game;
    private NotificationManager plugin;

    @Before
    public void startGameAndPlugin() throws Exception {
        // The plug-in keeps its first activity for the process's life; each test is a new process.
        Field instance = NotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field is set with a null receiver; null clears it so getInstance builds a new
        // plug-in on this test's activity.
        instance.set(null, null);
        game = Game.start();
        plugin = NotificationManager.getInstance(game.get());
        // Runs what the plug-in posted to the main thread, which the channel check in the first
        // test depends on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachStyleFiresWithItsTextOnTheChannel() {
        android.app.NotificationManager shown = game.get().getSystemService(android.app.NotificationManager.class);
        assertEquals("Game notifications", shown.getNotificationChannel(NotificationManager.CHANNEL_ID).getName());
        String[] templates = {"BigPictureStyle", "MediaStyle", "BigTextStyle"};
        for (int type = 0; type < 3; type++) {
            // The time is in seconds: "1900000000" is multiplied by 1000 to give the trigger time
            // 1900000000000 ms checked next.
            plugin.startNotification("1900000000", "Title " + type, "Contents " + type, type, type);
            assertEquals(1900000000000L, Game.alarms().getScheduledAlarms().get(0).triggerAtTime);
            Game.fireAlarms();

            // Each style is read from notification id 0, even though the offset varies with the
            // type.
            Notification notification = shadowOf(shown).getNotification(0);
            assertEquals("Title " + type, notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Contents " + type, notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(NotificationManager.CHANNEL_ID, notification.getChannelId());
            // The type indexes the template array: 0 is big picture, 1 media and 2 big text.
            assertEquals("android.app.Notification$" + templates[type], notification.extras.getString(Notification.EXTRA_TEMPLATE));
        }
    }

    @Test
    public void aTapBringsTheLaunchIdToTheRunningGameOnce() throws Exception {
        // -1 means the game was not launched from a notification.
        assertEquals(-1, plugin.fromNotification());
        plugin.startNotification("1900000000", "Title", "Contents", 2, 2);
        Game.fireAlarms();

        shadowOf(game.get().getSystemService(android.app.NotificationManager.class)).getNotification(0).contentIntent.send();
        Intent tap = shadowOf(game.get().getApplication()).getNextStartedActivity();
        // Masks out the other flags and requires both of these, so the tap reuses the running game
        // instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                tap.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        game.newIntent(tap);

        assertEquals(2, plugin.fromNotification());
        // The id is consumed by the first read.
        assertEquals(-1, plugin.fromNotification());
    }

    @Test
    public void clearCancelsOffsetsZeroToThreeOnly() {
        for (int offset = 0; offset < 5; offset++) {
            // Five alarms with offsets 0 to 4 and the same time.
            plugin.startNotification("1900000000", "Title", "Contents", offset, 2);
        }
        // Android 12 refuses an alarm's pending intent that does not say whether it is mutable.
        assertTrue(shadowOf(Game.alarms().getScheduledAlarms().get(0).operation).isImmutable());
        plugin.clearNotifications();
        assertEquals(1, Game.alarms().getScheduledAlarms().size());
        // The one alarm left is offset 4, with request code 192834 plus its offset.
        assertEquals(192834 + 4, shadowOf(Game.alarms().getScheduledAlarms().get(0).operation).getRequestCode());
    }

    @Test
    public void storeLinksFallBackToTheWebPage() {
        // With activity checking on, starting an intent that nothing resolves fails. Only the web
        // address is made resolvable, so the started activity can only be the fallback.
        shadowOf(game.get().getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.island"));
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());

        plugin.openStoreToApp("com.example.island");

        assertEquals(web.getData(), shadowOf(game.get().getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void aTimeThatIsNotANumberThrows() {
        // The time string is parsed as a number, so words are rejected with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> plugin.startNotification("tomorrow", "Title", "Contents", 0, 0));
    }
}
