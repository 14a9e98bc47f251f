package com.sytera.tropicaltrip;

import android.app.Activity;
import android.util.Log;

import com.sytera.VideoRewardInterface;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

/**
 * Bridges Unity Ads rewarded video to the game through messages sent to the "AVUnityAdManager"
 * object.
 */
public class UnityVideoPlayer implements VideoRewardInterface, IUnityAdsListener {

    private final Activity m_Activity; // The activity
    private boolean m_adReady = false;
    private boolean m_Initialised = false;

    public UnityVideoPlayer(Activity parentActivity) {
        m_Activity = parentActivity;
    }

    @Override
    public void onFetchCompleted() {
        // Unity Ads calls this again once the next ad is fetched after one is shown.
        m_adReady = true;
        Log.v("UnityVideoPlayer", "AV Fetch complected");
    }

    @Override
    public void onFetchFailed() {
    }

    @Override
    public void onHide() {
    }

    // Hands the resumed activity to Unity Ads once initialised.
    public void onResume(Activity resumedActivity) {
        if (m_Initialised)
            UnityAds.changeActivity(resumedActivity);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        //Reward the user.
        UnityPlayer.UnitySendMessage("AVUnityAdManager", "OnVideoCompleted", "");
        Log.v("UnityVideoPlayer", "AV Video complected");
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void setKey(String key) {
        //Intialise unity controller
        m_Initialised = true;
        UnityAds.init(m_Activity, key, this);
        Log.v("UnityVideoPlayer", "AV Set Key " + key);
    }

    @Override
    public void showVideo() {
        // Before setKey this does nothing and sends Unity no reply.
        if (m_Initialised) {
            if (m_adReady) {
                //Play the reward zone ad.
                UnityAds.setZone("rewardedVideoZone");
                UnityAds.show();
                m_adReady = false;
            } else {
                //Informs the game if there is no ad ready.
                UnityPlayer.UnitySendMessage("AVUnityAdManager", "NoVideosAvailable", "");
            }
        }
        Log.v("UnityVideoPlayer", "AV Show Video Called");
    }

}
