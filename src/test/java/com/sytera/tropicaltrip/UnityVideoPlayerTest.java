/*
 * Checks rewarded video. Showing a video does nothing before a key is set, reports that none is
 * available before the fetch has run, and once the main looper has run the fetch, tells Unity the
 * video was completed.
 */
package com.sytera.tropicaltrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sytera.Game;
import com.sytera.VideoRewardInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityVideoPlayerTest {

    @Test
    public void aVideoShownAfterTheFetchRewardsThePlayer() {
        VideoRewardInterface video = Game.start().get().getVideoPlayer();
        video.setKey("1234567");
        // Setting the key posts the fetch to the main thread; idling runs it before the video is
        // requested.
        shadowOf(Looper.getMainLooper()).idle();

        video.showVideo();

        assertTrue(Game.heard().contains("UnitySendMessage(AVUnityAdManager, OnVideoCompleted, )"));
    }

    @Test
    public void showBeforeSetKeyDoesNothingAndBeforeTheFetchSaysNoVideos() {
        VideoRewardInterface video = Game.start().get().getVideoPlayer();
        video.showVideo();
        // indexOf returns -1 only if Unity was sent nothing under that receiver name.
        assertEquals(-1, Game.heard().indexOf("AVUnityAdManager"));

        video.setKey("1234567");
        // The looper has not run, so the fetch is still pending when the video is requested.
        video.showVideo();

        assertTrue(Game.heard().contains("UnitySendMessage(AVUnityAdManager, NoVideosAvailable, )"));
        assertEquals(-1, Game.heard().indexOf("OnVideoCompleted"));
    }
}
