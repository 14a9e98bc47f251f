/*
 * Checks the push path through GCMIntentService. Registration must tell Unity the new id and keep
 * the server address, a pushed message must become a notification, and unregistration must clear
 * the state. It also checks a push arriving while no game runs, and that registering again when
 * already registered answers from the stored id without starting a service.
 */
package com.sytera.tropicaltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.PushServiceStandIn;
import com.sytera.Game;
import com.sytera.activities.AVUnityActivity;
import com.sytera.notifications.AVNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    /**
     * The start of the line printed when Unity is told a registration id; the id and a closing
     * parenthesis follow.
     */
    private static final String REGISTERED = "UnitySendMessage(AVNotificationManager, GcmidRegistered, ";

    @Test
    public void registerTellsUnityTheIdPushShowsTheMessageUnregisterEnds() {
        AVUnityActivity game = Game.start().get();
        AVNotifications push = (AVNotifications) game.getNotificationManager();

        push.registerPushNotificationsWithSenderId("4711", "http://localhost/push");
        // Registration is only completed once the queued service has handled its intent.
        Game.runStartedServices();
        assertTrue(push.isPushRegistered());
        assertTrue(Game.heard().contains(REGISTERED + GCMRegistrar.getRegistrationId(game) + ")"));
        assertEquals("http://localhost/push", AVNotifications.getServerUrl());

        Bundle data = new Bundle();
        data.putString("title", "News");
        data.putString("message", "A new island is open");
        PushServiceStandIn.push(game, data);
        Game.runStartedServices();
        // Pushed messages are expected under this fixed notification id.
        Notification notification = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1002036458);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new island is open", notification.extras.getString(Notification.EXTRA_TEXT));

        push.unregisterPushNotications();
        Game.runStartedServices();
        assertFalse(push.isPushRegistered());
    }

    @Test
    public void aPushThatStartsTheAppWithoutTheGameIsShown() {
        // Models a process started by the push alone, with no activity ever created; the
        // notification must still be shown.
        AVUnityActivity.CurrentInstance = null;
        Bundle data = new Bundle();
        data.putString("title", "News");
        data.putString("message", "A new island is open");

        PushServiceStandIn.push(RuntimeEnvironment.getApplication(), data);
        Game.runStartedServices();

        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(1002036458);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void whenAlreadyRegisteredUnityHearsTheStoredIdAtOnce() {
        AVNotifications push = (AVNotifications) Game.start().get().getNotificationManager();
        push.registerPushNotificationsWithSenderId("4711", "http://localhost/push");
        Game.runStartedServices();
        String id = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        // Length of the output so far, so the check below only looks at output produced by the
        // second call.
        int heardBefore = Game.heard().length();

        push.registerPushNotificationsWithSenderId("4711", "http://localhost/push");

        // No service was queued, so the id came from storage without a new registration.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(Game.heard().substring(heardBefore).contains(REGISTERED + id + ")"));
    }
}
