/*
 * Receives a fired alarm and shows its notification from the title, message and id stored in the
 * alarm's intent. A new AVNotifications is built from the receiver's context because no activity
 * may be running.
 */
package com.sytera.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytera.notifications.AVNotifications;

/**
 * Shows a notification scheduled by AVNotifications.scheduleLocalNotification when its alarm fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing identifier extra falls back to id 0, so such alarms would replace one
        // another's notification.
        new AVNotifications(context).showNotification(intent.getStringExtra("title"),
                intent.getStringExtra("message"), intent.getIntExtra("identifier", 0));
    }
}
