/*
 * The game's single activity builds its three helpers for notifications, rewarded video and
 * orientation when it is created, and forwards resume and pause to them. It publishes itself in a
 * static field so that code with no activity reference can reach those helpers. The helpers exist
 * only after onCreate has run, so the getters and the lifecycle hooks depend on that order.
 */
package com.sytera.activities;

import android.os.Bundle;

import com.sytera.NotificationInterface;
import com.sytera.VideoRewardInterface;
import com.sytera.notifications.AVNotifications;
import com.sytera.tropicaltrip.UnityPlayerActivity;
import com.sytera.tropicaltrip.UnityVideoPlayer;
import com.sytera.utility.AVOrientationNotification;

/**
 * The game's activity; Unity's scripts reach the plug-ins through CurrentInstance.
 */
public class AVUnityActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate, so it holds the most recently created instance, and a later onCreate
     * replaces it. Tests set it to null to model a process in which no game has started.
     */
    public static AVUnityActivity CurrentInstance;

    /**
     * Held as the concrete class but handed out through NotificationInterface, so callers that
     * need scheduling or push calls have to cast, as the tests do.
     */
    private AVNotifications notificationManager;
    private UnityVideoPlayer videoPlayer;
    private AVOrientationNotification orientationNotification;

    /**
     * The helpers are created after super.onCreate, so the Unity view and the activity's context
     * exist before the helpers receive the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the helpers are built, so anything reading CurrentInstance during their
        // construction already finds this activity.
        CurrentInstance = this;
        notificationManager = new AVNotifications(this);
        videoPlayer = new UnityVideoPlayer(this);
        orientationNotification = new AVOrientationNotification(this);
    }

    /**
     * Both helpers resume after the superclass, on every resume including the first one after
     * onCreate. The video player also receives the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orientationNotification.onResume();
        videoPlayer.onResume(this);
    }

    /**
     * Only the orientation helper is paused, so turning the device while the game is paused sends
     * nothing to Unity; the video player has no pause hook.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orientationNotification.onPause();
    }

    /**
     * Returns null if called before onCreate.
     */
    public NotificationInterface getNotificationManager() {
        return notificationManager;
    }

    public VideoRewardInterface getVideoPlayer() {
        return videoPlayer;
    }
}
