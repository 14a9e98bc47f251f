package com.sytera;

/**
 * Rewarded video as the game sees it: set the ad network's key, then ask for a video.
 */
public interface VideoRewardInterface {
    void setKey(String key);

    /**
     * In UnityVideoPlayer this is ignored before setKey, and sends NoVideosAvailable until the ad
     * fetch finishes.
     */
    void showVideo();
}
