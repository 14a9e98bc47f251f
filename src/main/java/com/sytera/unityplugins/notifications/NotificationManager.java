/*
 * Headless fragment that schedules, cancels and reads back local notifications and opens store
 * pages. getInstance creates one instance bound to the first Activity passed in, attaches it and
 * creates the notification channel. startNotification stores title, message, type and id in an
 * AlarmReceiver intent and sets a wall-clock wakeup alarm. clearNotifications cancels the alarms
 * for offsets 0 to 3, and fromNotification reads the id that AlarmReceiver's tap action put into
 * the launch intent.
 */
package com.sytera.unityplugins.notifications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class NotificationManager extends Fragment {
    /**
     * Channel id shared with AlarmReceiver's builders. On API 26 and later, notifications on an
     * unregistered channel are not shown, so setup must create it first.
     */
    public final static String CHANNEL_ID = "1";
    private static NotificationManager instance;
    /**
     * Held statically and used by every instance method; it is assigned only on the first
     * getInstance call.
     */
    private static Activity mActivity;

    public static NotificationManager getInstance(Activity root) {
        Log.v("NotificationManager", "NotificationManager getInstance");
        // Later calls return the existing instance and ignore root, even when it is a different
        // Activity.
        if (instance == null) {
            mActivity = root;
            FragmentManager fm = root.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            instance = new NotificationManager();

            ft.add(instance,"NotificationManager");
            // The channel is created before commit. Because commit is asynchronous, the fragment
            // may not yet be attached when getInstance returns; setup needs only the static
            // activity.
            instance.setup();
            ft.commit();
        }
        return instance;
    }

    private void setup(){
        createNotificationChannel(mActivity.getApplicationContext());
    }

    /**
     * Cancels by rebuilding the PendingIntent that startNotification made, with request code
     * 192834 + i and an AlarmReceiver intent. Extras are ignored when matching, so offsets 0 to 3
     * are cancelled whatever their content. An alarm set with offset 4 or more stays scheduled.
     */
    public void clearNotifications() {
        for (int i = 0; i < 4; i++) {
            System.out.println("notification cancel");

            AlarmManager alarmManager = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(mActivity, AlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(mActivity, 192834 + i, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                // Any exception from cancel is ignored, so the loop still moves on to the next
                // offset.
                alarmManager.cancel(sender);
            } catch (Exception e) {
            }
        }

    }

    public void startNotification(String timeTxt, String title, String contents, int offset, int type) {
        System.out.println("notification start");
        // timeTxt holds seconds since the epoch as decimal text, so "90" becomes 90000 ms below.
        // Non-numeric text throws NumberFormatException.
        long time = Long.parseLong(timeTxt);
        Intent alarmIntent = new Intent(mActivity, AlarmReceiver.class);

        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("message", contents);
        alarmIntent.putExtra("type", type);
        // offset serves as both the id that fromNotification reports and the alarm slot.
        alarmIntent.putExtra("NotificationId", offset);

        Log.v("UNITY","setting up notification with notification ID: " + alarmIntent.getExtras().getInt("NotificationId"));
        // Request code 192834 + offset gives each offset its own alarm; for example, offset 2 uses
        // 192836. Scheduling the same offset again updates the extras through FLAG_UPDATE_CURRENT,
        // and AlarmManager replaces the earlier alarm for that PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(mActivity, 192834 + offset, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Activity.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time. From API 19 the system may defer
        // alarms set with set().
        am.set(AlarmManager.RTC_WAKEUP, time * 1000, sender);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            // IMPORTANCE_MAX is the channel-level counterpart of the PRIORITY_MAX that the
            // builders set.
            int importance = android.app.NotificationManager.IMPORTANCE_MAX;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            android.app.NotificationManager notificationManager = context.getSystemService(android.app.NotificationManager.class);
            // Creating a channel whose id already exists adds no second channel; it only updates
            // the name and description.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the id that AlarmReceiver put into the launch intent, or -1 when the current intent
     * carries none.
     */
    public int fromNotification() {
        int notificationID  = -1;
        if(mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            if (mActivity.getIntent().getExtras().containsKey("NotificationId")) {
                notificationID = mActivity.getIntent().getExtras().getInt("NotificationId");

                Log.v("UNITY","getting from notification with notification ID: " + notificationID);

                // Removing the extra lets the id be read only once; a second call for the same
                // launch returns -1.
                mActivity.getIntent().removeExtra("NotificationId");

            }
        }
        return notificationID;
    }

    /**
     * Opens this app's store listing through the market: scheme and falls back to the web page if
     * no app handles that scheme. If neither opens, it shows a toast. This is the fragment's
     * startActivity, so the fragment must already be attached to mActivity.
     */
    public void openStoreToRate(){

        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mActivity.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe2) {
                Toast.makeText(mActivity,"You don't have any app that can open this link",Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Same fallback chain for another package; appUrl is appended as the package id, not used as a
     * full URL.
     */
    public void openStoreToApp(String appUrl){

        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appUrl)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appUrl)));
            } catch (android.content.ActivityNotFoundException anfe2) {
                Toast.makeText(mActivity,"You don't have any app that can open this link",Toast.LENGTH_SHORT).show();
            }
        }

    }


}
