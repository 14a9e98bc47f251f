/*
 * Checks local notifications end to end. Scheduled ones fire under their own ids with their texts
 * and open the game when tapped, and a clear removes pending alarms as well as shown
 * notifications. The clear must also cover what a different AVNotifications instance scheduled or
 * showed, so the record of ids cannot live only in one instance.
 */
package com.sytera.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sytera.Game;
import com.sytera.activities.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AVNotificationsTest {
    /**
     * Both fields read from the one application, the same place the code under test schedules and
     * shows into.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager shown = app.getSystemService(NotificationManager.class);

    @Test
    public void scheduledNotificationsFireUnderTheirIdsAndClearRemovesThemAll() {
        AVNotifications notifications = (AVNotifications) Game.start().get().getNotificationManager();
        notifications.scheduleLocalNotification("Lives", "Your lives are full", 60, 7);
        notifications.scheduleLocalNotification("Bonus", "A bonus awaits", 120, 8);
        // The first alarm's trigger time minus now must lie in (59000, 60000] ms, so the 60 passed
        // in is seconds counted from the moment of scheduling.
        long inAMinute = Game.alarms().getScheduledAlarms().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(inAMinute > 59000 && inAMinute <= 60000);

        Game.fireAlarms();
        assertShown(7, "Lives", "Your lives are full");
        assertShown(8, "Bonus", "A bonus awaits");
        // The tap intent of a fired notification must name AVUnityActivity, so tapping opens the
        // game.
        assertEquals(AVUnityActivity.class.getName(), shadowOf(shown.getActiveNotifications()[0].getNotification()
                .contentIntent).getSavedIntent().getComponent().getClassName());

        // Covers both kinds a clear must handle: an alarm not yet fired and a notification shown
        // without scheduling.
        notifications.scheduleLocalNotification("Later", "Still pending", 600, 9);
        notifications.showNotification("Now", "Shown at once");
        notifications.clearAllLocalNotifications();
        assertTrue(Game.alarms().getScheduledAlarms().isEmpty());
        assertEquals(0, shown.getActiveNotifications().length);
    }

    @Test
    public void aNewInstanceAfterARestartClearsWhatAnEarlierOneRecorded() {
        // An instance built from the application context, with no activity, as AlarmReceiver
        // builds one.
        AVNotifications before = new AVNotifications(app);
        before.scheduleLocalNotification("Later", "Still pending", 600);
        before.showNotification("Now", "Shown at once", 5);

        // A different instance does the clearing, so only state kept outside the first instance
        // lets it find alarm and id 5.
        new AVNotifications(app).clearAllLocalNotifications();

        assertTrue(Game.alarms().getScheduledAlarms().isEmpty());
        assertEquals(0, shown.getActiveNotifications().length);
    }

    private void assertShown(int id, String title, String message) {
        Notification notification = shadowOf(shown).getNotification(id);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
