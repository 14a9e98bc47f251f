/*
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt here). The view
 * shows a plain dark background, the life-cycle calls do nothing, and every message sent to the
 * game's scripts is printed, so a run shows what Unity hears.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 40, 60));
    }

    /**
     * Empty here, while the real player pauses the engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String argument) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + argument + ")");
    }
}
