/*
 * Receives the broadcast fired by an alarm scheduled in NotificationManager.startNotification and
 * turns its extras into a visible notification. onReceive reads the "type" extra. On Lollipop and
 * later it hands off to one of three builders, for big-picture, media or big-text style; earlier
 * versions get the plain builder instead. Each builder reads the same "title", "message" and
 * "NotificationId" extras and builds a tap action that relaunches the app with that id attached.
 * Each posts on channel NotificationManager.CHANNEL_ID under notification id 0, so a later
 * notification replaces the one already on screen.
 */
package com.sytera.unityplugins.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Values of the "type" extra given to startNotification: 0 selects big picture, 1 media and 2
     * big text.
     */
    private final int BIG_PIC_STYLE = 0;
    private final int MEDIA_STYLE = 1;
    private final int BIG_TEXT_STYLE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The extra is unboxed from an Integer, so it must be present; a missing extra throws
        // NullPointerException. startNotification always sets it.
        int type = (int) intent.getExtras().get("type");

        // Below API 21 the type is ignored and the plain layout is used. On API 21 and later, a
        // type other than 0, 1 or 2 matches no branch and nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (type == BIG_PIC_STYLE) {
                showBigPictureStyleNotification(context,intent);
            } else if (type == MEDIA_STYLE) {
                showMediaStyleNotification(context, intent);
            } else if (type == BIG_TEXT_STYLE) {
                showBigTextStyleNotification(context, intent);
            }
        } else {
            showNotification(context, intent);
        }
    }

    /**
     * Plain notification with title, message, sound and accent colour, used for every type before
     * Lollipop.
     */
    private void showNotification(Context context, Intent intent) {
        System.out.println("starting notification in alarmreceiver");

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        String message = (String) intent.getExtras().get("message");

        // Bundle.getInt returns 0 when the key is absent, so an alarm without an id reopens the
        // app as if it came from notification 0.
        int notificationId = intent.getExtras().getInt("NotificationId");

        // The app's launcher intent is reused so that a tap brings the main activity forward. The
        // id rides along for NotificationManager.fromNotification to read.
        Intent iActivity = packageManager.getLaunchIntentForPackage(packageName);
        iActivity.putExtra("NotificationId", notificationId);
        // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the launcher activity
        // instead of stacking a new one on top.
        iActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Extras are not part of PendingIntent matching, so with request code 0 every notification
        // shares one PendingIntent. FLAG_CANCEL_CURRENT replaces it so the tap carries the newest
        // id, and FLAG_IMMUTABLE is required for targets from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, iActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = (String) intent.getExtras().get("title");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NotificationManager.CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.balloonpop))
                        .setColor(0xE7464BFF);

        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, posting replaces whatever notification this receiver showed last
        // rather than adding another.
        mNotificationManager.notify(0, mBuilder.build());


    }

    /**
     * Media-style layout with a colourized background and the app icon as large icon. No media
     * session and no actions are attached.
     */
    private void showMediaStyleNotification(Context context, Intent intent) {
        System.out.println("starting notification in alarmreceiver");

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        String message = (String) intent.getExtras().get("message");

        int notificationID = intent.getExtras().getInt("NotificationId");

        Intent iActivity = packageManager.getLaunchIntentForPackage(packageName);
        iActivity.putExtra("NotificationId", notificationID);
        iActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, iActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = (String) intent.getExtras().get("title");


        // Only this variant sets auto-cancel, so a tap dismisses it. setColorized takes effect for
        // media-style notifications such as this one.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NotificationManager.CHANNEL_ID)
                        .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                                .setShowCancelButton(false)
                                .setMediaSession(null))
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentInfo(message)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.spellpoof))
                        .setColorized(true)
                        .setColor(0xFFFF0000);
        // The large icon is the launcher icon looked up through ApplicationInfo. If the lookup or
        // decode fails, the error is printed and the notification is posted without a large icon.
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), app.icon));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * Big-picture style that shows the bundled big_ad image when expanded, with the title repeated
     * as the expanded title.
     */
    private void showBigPictureStyleNotification(Context context, Intent intent) {
        System.out.println("starting notification in alarmreceiver");

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        String message = (String) intent.getExtras().get("message");

        int notificationID = intent.getExtras().getInt("NotificationId");

        Intent iActivity = packageManager.getLaunchIntentForPackage(packageName);
        iActivity.putExtra("NotificationId", notificationID);
        iActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, iActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = (String) intent.getExtras().get("title");

        // The image is decoded again from the bundled drawable on every broadcast that reaches
        // this method.
        Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.big_ad);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, NotificationManager.CHANNEL_ID)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(title))
                .setContentTitle(title)
                .setContentText(message)
                .setContentInfo(message)
                .setSmallIcon(R.drawable.ic_notif)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.balloonpop))
                .setColor(0x306AAAFF);


        // On API 26 and later the channel's importance and sound settings apply in place of the
        // priority and sound set on the builder.
        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, notifyBuilder.build());
    }

    /**
     * Big-text style that sets only the expanded title; no bigText call is made here.
     */
    private void showBigTextStyleNotification(Context context, Intent intent) {
        System.out.println("starting notification in alarmreceiver");

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        String message = (String) intent.getExtras().get("message");

        int notificationId = intent.getExtras().getInt("NotificationId");

        Intent iActivity = packageManager.getLaunchIntentForPackage(packageName);
        iActivity.putExtra("NotificationId", notificationId);
        iActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, iActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = (String) intent.getExtras().get("title");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NotificationManager.CHANNEL_ID)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.balloonpop))
                        .setColor(0xE7464BFF);

        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Same fixed id 0 as the other builders, so each of the four methods replaces the previous
        // notification.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
