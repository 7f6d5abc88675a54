package com.cyroren.unity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ew.unity.android.UnityAgent
import com.unity3d.player.IUnityPlayerLifecycleEvents
import com.unity3d.player.UnityPlayer

/**
 * Hosts the Unity player. Subclasses work in the hooks: onCreate runs createBefore, then
 * super.onCreate, then createAfter, which must call initPlayer; the other lifecycle callbacks run
 * their hook, and the player is resumed and paused with the activity.
 */
abstract class UnityActivity : AppCompatActivity() {
    lateinit var unityPlayer: UnityPlayer
        private set

    /**
     * Passed to the player created by initPlayer; null means nobody hears when the player quits.
     */
    var unityLifecycleEvents: IUnityPlayerLifecycleEvents? = null
    var isGaming = false

    override fun onCreate(savedInstanceState: Bundle?) {
        UnityAgent.init(application)
        createBefore(savedInstanceState)
        super.onCreate(savedInstanceState)
        createAfter(savedInstanceState)
    }

    protected open fun createBefore(savedInstanceState: Bundle?) {}

    protected open fun createAfter(savedInstanceState: Bundle?) {}

    /**
     * Puts the player on screen; by default it is the whole content view.
     */
    protected open fun addToParent(player: UnityPlayer) {
        setContentView(player)
    }

    protected fun initPlayer() {
        unityPlayer = UnityPlayer(this, unityLifecycleEvents)
        addToParent(unityPlayer)
        unityPlayer.requestFocus()
    }

    /**
     * The command line Unity starts with, from the intent's "unity" extra; returned unchanged.
     */
    protected open fun updateUnityCommandLineArguments(cmdLine: String?): String? = cmdLine

    protected open fun start() {}

    protected open fun stop() {}

    protected open fun resume() {}

    protected open fun pause() {}

    /**
     * Also overrides Context's hidden destroy(), which Android calls on window contexts only.
     */
    override fun destroy() {}

    override fun onStart() {
        super.onStart()
        start()
    }

    override fun onResume() {
        super.onResume()
        unityPlayer.resume()
        resume()
    }

    override fun onPause() {
        super.onPause()
        unityPlayer.pause()
        pause()
    }

    override fun onStop() {
        super.onStop()
        stop()
    }

    override fun onDestroy() {
        unityPlayer.quit()
        destroy()
        super.onDestroy()
    }
}
