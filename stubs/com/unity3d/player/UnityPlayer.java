// Stands in for the Unity engine (com.unity3d.player.UnityPlayer): a plain view where the game would draw; the game's own moves come from ScriptPlayer.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private final IUnityPlayerLifecycleEvents mLifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        mLifecycleEvents = lifecycleEvents;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        System.out.println("[unity] player created in " + context.getClass().getSimpleName());
    }

    public void resume() {
        System.out.println("[unity] resume");
    }

    public void pause() {
        System.out.println("[unity] pause");
    }

    public void quit() {
        System.out.println("[unity] quit");
        if (mLifecycleEvents != null) {
            mLifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
