// Stands in for the Unity engine (com.unity3d.player): what the player tells its host about its own life.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
