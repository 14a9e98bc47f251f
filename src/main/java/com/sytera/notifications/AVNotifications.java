/*
 * Schedules and shows local notifications and registers the device for push messaging. It records
 * the id of each notification it schedules or shows in default shared preferences, so
 * clearAllLocalNotifications can later cancel them all. The list is loaded when an instance is
 * built and written back after each schedule, show and clear. showNotification reloads it first,
 * so ids stored by another instance, such as one the push service builds, are kept. Alarms
 * broadcast to AlarmReceiver with title, message and identifier extras, and registration ids reach
 * Unity either here or from the push service's onRegistered.
 */
package com.sytera.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sytera.NotificationInterface;
import com.sytera.R;
import com.sytera.activities.AlarmReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class AVNotifications implements NotificationInterface {
    /**
     * Static so getServerUrl works without an instance; it only changes once a registration call
     * gets past both the device and manifest checks.
     */
    private static String ServerUrl = "server url not set";
    private Context context;
    private ArrayList<Integer> identifierList;
    private String senderId = "";

    public AVNotifications(Context c) {
        context = c;
        identifierList = getNotificationIdentifiers();
    }

    /**
     * Reads a count key, then one key per index; a missing index key reads as 0 and a missing
     * count gives an empty list.
     */
    private ArrayList<Integer> getNotificationIdentifiers() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int size = 0;
        ArrayList<Integer> identifierList = new ArrayList<Integer>();
        size = prefs.getInt("avnotfications_size", 0);
        for (int i = 0; i < size; i++)
            identifierList.add(prefs.getInt("avnotifications_element" + i, 0));

        return identifierList;
    }

    public static String getServerUrl() {
        return ServerUrl;
    }

    /**
     * Uses the same keys getNotificationIdentifiers reads; keys above a shrunken count stay stored
     * but are never read, since reads stop at the count.
     */
    private void setNotificationIdentifiers(ArrayList<Integer> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("avnotfications_size", list.size());
        for (int i = 0; i < list.size(); i++)
            editor.putInt("avnotifications_element" + i, list.get(i));

        editor.commit();

    }

    // cancels every stored notification, scheduled alarms and shown ones
    public void clearAllLocalNotifications() {
        System.out.println("notification cancel");
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(context, AlarmReceiver.class);
        for (int i = 0; i < identifierList.size(); i++) {
            // PendingIntent matching ignores extras, so this bare intent with the same target
            // class and request code finds the alarm scheduleLocalNotification set for that id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifierList.get(i), myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A failing alarm cancel is swallowed so the shown notification and the remaining ids
            // are still cancelled.
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {

            }
            nm.cancel(identifierList.get(i));
        }

        identifierList.clear();
        setNotificationIdentifiers(identifierList);
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isPushRegistered() {
        return GCMRegistrar.isRegistered(context);
    }

    public void registerPushNotificationsWithSenderId(String senderId, String serverUrl) {
        Log.v("GCM", "Requesting for sender: '" + senderId + "' to server: " + serverUrl);

        // Stored before the checks, so it survives a failed registration; GCMIntentService passes
        // it to its base class through getSenderId.
        this.senderId = senderId;
        try {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            ServerUrl = serverUrl;

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(context);

            // Check if regid already presents
            if (regId.equals("")) {
                Log.v("GCM", "Requesting registration");
                // Registration finishes asynchronously, and GCMIntentService.onRegistered then
                // sends the same GcmidRegistered message to Unity.
                GCMRegistrar.register(context, senderId);
            } else {
                Log.v("GCM", "Already registered: "+regId);
                UnityPlayer.UnitySendMessage("AVNotificationManager", "GcmidRegistered", regId);
            }
        } catch (Exception e) {
            Log.v("GCM", "Exception: " + e.getMessage());
            Log.v("GCM", "Exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public void scheduleLocalNotification(String title, String message, long delayInSeconds) {
        // Calls without an id share this request code, so with FLAG_UPDATE_CURRENT each new call
        // replaces the previous alarm, though the id is appended to the list again.
        scheduleLocalNotification(title, message, delayInSeconds, 192834);
    }

    public void scheduleLocalNotification(String title, String message, long delayInSeconds, int identifier) {
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("message", message);
        myIntent.putExtra("identifier", identifier);

        long when = System.currentTimeMillis();
        // Long arithmetic because delayInSeconds is long: a delay of 90 gives now plus 90000 ms.
        when += 1000 * delayInSeconds;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifier, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

        identifierList.add(identifier);

        setNotificationIdentifiers(identifierList);
    }

    public void showNotification(String title, String message) {
        showNotification(title, message, 1002036458);
    }

    public void showNotification(String title, String message, int noteId) {
        String appName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appName);
        // Tapping reuses a running instance of the launch activity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, noteId, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification n = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message)
                .setContentIntent(contentIntent).build();
        nm.notify(noteId, n);

        // Reloaded before appending so ids written by another instance since this one was built
        // are not overwritten.
        identifierList = getNotificationIdentifiers();
        identifierList.add(noteId);
        setNotificationIdentifiers(identifierList);
    }

    public void unregisterPushNotications() {
        Log.v("GCM", "Unregistering push notifications");
        try {
            GCMRegistrar.unregister(context);
        } catch (Exception e) {
        }
    }

}
