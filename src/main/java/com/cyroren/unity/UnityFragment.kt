/*
 * Hosts the UnityPlayer view owned by the enclosing UnityActivity inside a fragment, and starts a
 * Unity model launch at most once per argument binding. newInstance stores the launch arguments,
 * onCreate reads them back through bindData, and onCreateView attaches the player and launches it
 * on the first view creation. onDestroyView unbinds the fragment and marks it destroyed, which
 * blocks later relaunches through tryFixUnity.
 */
package com.cyroren.unity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.unity3d.player.UnityPlayer
import game.unity.bridge.UnityLauncher
import game.unity.bridge.event.BackEvent
import lib.common.context.activity.ActivityResolver
import me.solvino.common.base.BaseLifeFragmentCompat

abstract class UnityFragment : BaseLifeFragmentCompat() {
    companion object {
        const val TAG: String = "GameFragment"
        private const val ARG_ID = "8d48"
        private const val ARG_ARCHIVE = "vMrZ"
        private const val ARG_SHOW_AD = "sWad"
        private const val ARG_PARAM = "xc44"

        // Factory
        @JvmStatic
        fun <T : UnityFragment> newInstance(
            fragment: T, modelId: Long, archiveId: Long, isAudit: Boolean, param: String?
        ): T {
            // isAudit is written under the same key that bindData reads into isShowAd; a null
            // param is stored and read back as null.
            val args = Bundle()
            args.putLong(ARG_ID, modelId)
            args.putLong(ARG_ARCHIVE, archiveId)
            args.putBoolean(ARG_SHOW_AD, isAudit)
            args.putString(ARG_PARAM, param)
            fragment.arguments = args
            return fragment
        }
    }

    var modelId: Long = 0 //  模型的ID
    var archiveId: Long = 0 //  加载状态ID
    var isShowAd: Boolean = true
    var param: String? = null

    /**
     * Set by bindData and cleared on the first launch, so a view recreated later returns the
     * running player without launching again.
     */
    private var startFlag = true
    private var isDestroy = false

    private fun bindData() {
        arguments?.let {
            modelId = it.getLong(ARG_ID, modelId)
            archiveId = it.getLong(ARG_ARCHIVE, archiveId)
            isShowAd = it.getBoolean(ARG_SHOW_AD, isShowAd)
            // A missing param stays null, which makes onCreateView and tryFixUnity choose launch
            // over launchWithParam.
            param = it.getString(ARG_PARAM, null)
        }
        startFlag = true
    }

    private fun removeParent(unityPlayer: UnityPlayer) {
        // A view can have only one parent, so the shared player is detached from its previous
        // container before it is returned as this fragment's view.
        val parent = unityPlayer.parent ?: return // 无父列表
        try {
            if (parent is ViewGroup) parent.removeView(unityPlayer)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun currentUnityActivity(context: Context) = ActivityResolver.resolve(context).activity as UnityActivity

    abstract fun goBack(event: BackEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()  // Bind Data
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isDestroy = false
        // Resolves the activity from the inflater's context; the cast throws if that activity is
        // not a UnityActivity.
        currentUnityActivity(inflater.context).bindUnityFragment(this)
        val activity = activity as? UnityActivity ?: return null
        activity.bindUnityFragment(this)
        val unityPlayer = activity.unityPlayer
        removeParent(unityPlayer)
        // Only the first view creation after bindData launches, so a modelId of 5 starts once even
        // if the view is rebuilt.
        if (startFlag) {
            startFlag = false
            if (param == null) UnityLauncher.launch(modelId, archiveId)
            else UnityLauncher.launchWithParam(modelId, archiveId, param!!)
        }
        return unityPlayer
    }

    override fun onDestroyView() {
        // The context is null once the fragment is detached, and then the unbind is skipped.
        context?.let { currentUnityActivity(it).unbindUnityFragment() }
        super.onDestroyView()
        isDestroy = true
    }


    fun tryFixUnity(player: UnityPlayer) {
        // A modelId of 0 is the unbound default, and isDestroy means no view is left to host the
        // player, so nothing is relaunched in either case.
        if (modelId == 0L || isDestroy) return
        removeParent(player)
        // Cleared so that a following onCreateView does not launch a second time.
        startFlag = false
        if (param == null) UnityLauncher.launch(modelId, archiveId)
        else UnityLauncher.launchWithParam(modelId, archiveId, param!!)
    }
}
