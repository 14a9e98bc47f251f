package com.sytera.tropicaltrip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player view and passes the activity's life cycle on to it.
 */
public class UnityPlayerNativeActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that it gets key input.
        mUnityPlayer.requestFocus();
    }

    // A notification tap that brings back the running activity carries its extras in this intent.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls then see this intent's extras, not those of the launching
        // intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // The player quits before super.onDestroy tears the activity down.
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
