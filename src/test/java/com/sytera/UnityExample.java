/*
 * Walks through the plug-ins in the order the game's scripts might call them: local notifications,
 * push registration and a pushed message, rewarded video, orientation changes, and the
 * notifications plug-in with its store links. It prints what each step produced, while Game
 * captures what Unity is sent. The steps share one running activity and depend on their order, for
 * example registering before pushing and setting the video key before idling the looper.
 */
package com.sytera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.android.gcm.PushServiceStandIn;
import com.sytera.activities.AVUnityActivity;
import com.sytera.notifications.AVNotifications;
import com.sytera.unityplugins.notifications.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Unity's part, for the README's start command (not part of the test run): starts the game and
 * calls the plug-ins as the game's scripts would; the Unity stand-in prints what Unity hears.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        ActivityController<AVUnityActivity> controller = Game.start();
        // Game.start has just run onCreate, so CurrentInstance is the activity the controller
        // holds.
        AVUnityActivity game = AVUnityActivity.CurrentInstance;
        System.out.println("Started " + game.getLocalClassName() + " showing " + game.findViewById(android.R.id.content));

        System.out.println("-- Local notifications");
        AVNotifications notifications = (AVNotifications) game.getNotificationManager();
        // Ids 7 and 8 are due in 60 and 120 seconds; fireAlarms fires both at once without
        // waiting.
        notifications.scheduleLocalNotification("Lives", "Your lives are full", 60, 7);
        notifications.scheduleLocalNotification("Bonus", "A bonus awaits", 120, 8);
        Game.fireAlarms();
        notifications.showNotification("Welcome back", "The beach is waiting");
        printNotifications();
        // This call passes no id. clearAllLocalNotifications then removes both this pending alarm
        // and the notifications already shown, as AVNotificationsTest checks.
        notifications.scheduleLocalNotification("Later", "Still pending", 600);
        notifications.clearAllLocalNotifications();
        printNotifications();
        System.out.println("alarms pending: " + Game.alarms().getScheduledAlarms().size());

        System.out.println("-- Push notifications");
        // Runs the registration service queued by this call so the registration is stored. The
        // second call with the same sender starts no service and sends Unity the stored id at
        // once.
        notifications.registerPushNotificationsWithSenderId("4711", "http://localhost/push");
        Game.runStartedServices();
        System.out.println("registered: " + notifications.isPushRegistered());
        notifications.registerPushNotificationsWithSenderId("4711", "http://localhost/push");
        Bundle data = new Bundle();
        data.putString("title", "News");
        data.putString("message", "A new island is open");
        // The pushed title and message are shown as a notification once the queued service runs.
        PushServiceStandIn.push(game, data);
        Game.runStartedServices();
        printNotifications();
        notifications.unregisterPushNotications();
        // The unregistration is only processed when its queued service runs, so isPushRegistered
        // is read after this.
        Game.runStartedServices();
        System.out.println("registered: " + notifications.isPushRegistered());

        System.out.println("-- Rewarded video");
        VideoRewardInterface video = game.getVideoPlayer();
        // Without a key nothing happens. With a key but before the main looper runs, Unity hears
        // NoVideosAvailable. After idling, the third call plays and Unity hears OnVideoCompleted.
        video.showVideo();
        video.setKey("1234567");
        video.showVideo();
        shadowOf(Looper.getMainLooper()).idle();
        video.showVideo();

        System.out.println("-- Orientation");
        // An x reading of -9.8 is reported as orientation 4 and a y reading of 9.8 as 1. The 600
        // ms sleeps separate one turn from the next.
        Game.tilt(game, -9.8f, 0, 0);
        Thread.sleep(600);
        Game.tilt(game, 0, 9.8f, 0);
        // Pausing unregisters orientation reporting, so the tilt while paused produces nothing.
        controller.pause();
        Thread.sleep(600);
        Game.tilt(game, 9.8f, 0, 0);
        System.out.println("(turned while paused: nothing heard)");
        controller.resume();
        Game.tilt(game, 9.8f, 0, 0);
        Thread.sleep(600);
        // Readings dominated by z, with the device lying flat, produce no orientation message
        // whatever their sign of x.
        Game.tilt(game, 5, 0, 8);
        Game.tilt(game, -5, 0, 8);
        System.out.println("(turned while lying flat: nothing heard)");

        System.out.println("-- Notifications plug-in");
        NotificationManager plugin = NotificationManager.getInstance(game);
        // Runs work the plug-in posted to the main thread when it was created, before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        // The plug-in takes seconds since the epoch as a decimal string, so milliseconds are
        // divided by 1000 before adding 60.
        String inAMinute = String.valueOf(System.currentTimeMillis() / 1000 + 60);
        for (int type = 0; type < 3; type++) {
            // The loop index is both the offset and the style, giving one notification per style.
            plugin.startNotification(inAMinute, "Style " + type, "Contents of style " + type, type, type);
            Game.fireAlarms();
            printNotifications();
        }
        System.out.println("fromNotification: " + plugin.fromNotification());
        android.app.NotificationManager shown = game.getSystemService(android.app.NotificationManager.class);
        // Sending the content intent queues an activity start. Passing that intent to newIntent
        // delivers it to the running game, as a tap would.
        shadowOf(shown).getNotification(0).contentIntent.send();
        controller.newIntent(shadowOf(game.getApplication()).getNextStartedActivity());
        // The first read returns the id the tap carried and the second returns -1, because the
        // plug-in hands out a launch id only once.
        System.out.println("fromNotification after the tap: " + plugin.fromNotification() + ", then " + plugin.fromNotification());
        plugin.startNotification(inAMinute, "Pending", "Cleared before it fires", 3, 2);
        plugin.clearNotifications();
        // Offset 3 is among the offsets clearNotifications cancels, so this alarm no longer
        // appears in the pending count.
        System.out.println("alarms pending after clearNotifications: " + Game.alarms().getScheduledAlarms().size());
        plugin.openStoreToRate();
        System.out.println("openStoreToRate opened " + shadowOf(game.getApplication()).getNextStartedActivity().getData());
        plugin.openStoreToApp("com.example.island");
        System.out.println("openStoreToApp opened " + shadowOf(game.getApplication()).getNextStartedActivity().getData());
        controller.pause().stop().destroy();
    }

    /**
     * Prints id, title, text and style template for each active notification; the template prints
     * empty when the notification has no style.
     */
    private static void printNotifications() {
        android.app.NotificationManager shown = AVUnityActivity.CurrentInstance.getSystemService(android.app.NotificationManager.class);
        System.out.println("notifications shown: " + shown.getActiveNotifications().length);
        for (StatusBarNotification each : shown.getActiveNotifications()) {
            Bundle extras = each.getNotification().extras;
            System.out.println("  #" + each.getId() + " " + extras.getString(Notification.EXTRA_TITLE) + ": "
                    + extras.getString(Notification.EXTRA_TEXT) + " " + extras.getString(Notification.EXTRA_TEMPLATE, ""));
        }
    }
}
