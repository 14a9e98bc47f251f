/*
 * Receives push messaging callbacks: incoming messages become local notifications, and a new
 * registration id is forwarded to Unity. It reaches the running game through
 * AVUnityActivity.CurrentInstance when present. Otherwise it builds a fresh AVNotifications on the
 * service context, so messages still show when no activity is running.
 */
package com.sytera.tropicaltrip;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytera.activities.AVUnityActivity;
import com.sytera.notifications.AVNotifications;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    /**
     * The sender id is taken from the running activity; when a push starts the app without one,
     * it is empty.
     */
    public GCMIntentService() {

        super(AVUnityActivity.CurrentInstance == null ? "" : AVUnityActivity.CurrentInstance.getNotificationManager().getSenderId());
    }

    /* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onError(android.content.Context, java.lang.String)
	 */
    @Override
    protected void onError(Context context, String errorId) {
        Log.d("onError", errorId);
    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onMessage(android.content.Context, android.content.Intent)
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, intent.getExtras() + "");

        // create the notificaiton
        String title = intent.getExtras().getString("title");
        // getString returns null for a missing key; both values go to showNotification's fixed
        // default id, so each new message replaces the previous one.
        String message = intent.getExtras().getString("message");
        (AVUnityActivity.CurrentInstance == null ? new AVNotifications(context)
                : AVUnityActivity.CurrentInstance.getNotificationManager()).showNotification(title, message);
    }

    /* (non-Javadoc)
	 * @see com.google.android.gcm.GCMBaseIntentService#onRegistered(android.content.Context, java.lang.String)
	 */
    @Override
    protected void onRegistered(Context context, String registrationId) {

        // The id is read back from GCMRegistrar rather than taken from the registrationId
        // parameter. Unity hears of it only when that stored value is non-empty, matching the
        // already-registered path in AVNotifications.
        final String regId = GCMRegistrar.getRegistrationId(context);
        Log.d(TAG, "onRegistered. GcmId: " + regId);
        if (!regId.equals("")) {
            Log.v("GCM", "GCM Established: "+regId);
            UnityPlayer.UnitySendMessage("AVNotificationManager", "GcmidRegistered", regId);
        }

    }

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBaseIntentService#onUnregistered(android.content.Context, java.lang.String)
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d("onUnregistered", registrationId);
    }

}
