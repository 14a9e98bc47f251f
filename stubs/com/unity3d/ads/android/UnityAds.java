/*
 * Stand-in for the Unity Ads service (no ad network is reached). init reports a fetched ad to the
 * listener once init has returned, and show plays the ad through the listener's callbacks, then
 * fetches the next one the same way.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static Activity activity;
    private static IUnityAdsListener listener;
    private static String zone;

    public static void init(Activity gameActivity, String gameId, IUnityAdsListener adsListener) {
        activity = gameActivity;
        listener = adsListener;
        fetch();
    }

    private static void fetch() {
        // A real fetch ends later, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onFetchCompleted();
            }
        });
    }

    public static void changeActivity(Activity resumedActivity) {
        activity = resumedActivity;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    /**
     * All callbacks run at once inside this call, while real ads report them as the video plays.
     */
    public static void show() {
        System.out.println("UnityAds: playing an ad of zone " + zone + " in " + activity.getLocalClassName());
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("", false);
        listener.onHide();
        fetch();
    }
}
