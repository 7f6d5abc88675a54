/*
 * Tracks the level that is currently being played and how long it has been active, and reports
 * begin and finish events through the listener. beginTime is the start of the running time
 * segment, or 0 while the clock is stopped. useTime adds up the finished segments, so pauses from
 * stagePause or onPause are left out of the total.
 */
package com.ixtafen.deep.data.manager

import com.ixtafen.deep.data.DeepEventHelper
import com.ixtafen.deep.data.EventHelper

class LevelManager(listener: Listener) : BaseManager(listener) {

    companion object {
        private const val STATE_BEGIN = 1
        private const val STATE_FINISH = 20
    }

    private var beginTime = 0L
    private var useTime = 0L

    internal var nowStageChapter: String? = null
        private set

    internal var nowStageLevel: String? = null
        private set

    internal fun onPause() {
        // Folds the running segment into useTime. beginTime is then zeroed, so a second pause in a
        // row adds nothing.
        if (beginTime != 0L) useTime += System.currentTimeMillis() - beginTime
        beginTime = 0L
    }

    internal fun onResume() {
        // This does not check whether a level is active, so the clock restarts even when no stage
        // has begun.
        beginTime = System.currentTimeMillis()
    }

    fun stageBegin(chapter: String?, levelCode: String, position: Int) {
        DeepEventHelper.logInfo("【levelBegin】:$chapter-$levelCode")
        nowStageLevel = levelCode
        nowStageChapter = chapter
        beginTime = System.currentTimeMillis()
        useTime = 0L
        EventHelper.eventLevel(null, 0, STATE_BEGIN, 0) {event, bundle ->
            bundle.putInt("position", position)
            listener.onEvent(event, bundle)
        }
    }

    /**
     * Example: the level begins at 1000 ms, pauses at 4000 and resumes at 10000, then ends at
     * 12000. useTime is 3000 + 2000 = 5000, which is logged as 5s. A result of 1 is reported as
     * state 21.
     */
    fun stageEnd(levelCode: String, result: Int, score: Int, position: Int) {
        // When no stage has begun, nowStageLevel is null and never equals the non-null levelCode,
        // so the call is logged as an error and nothing is sent.
        if (levelCode != nowStageLevel) {
            DeepEventHelper.logError("结束关卡与开始关卡不同:$nowStageLevel,$levelCode")
            return
        }

        if (beginTime != 0L) useTime += System.currentTimeMillis() - beginTime
        DeepEventHelper.logInfo("【levelEnd】:$levelCode,${useTime/1000}s")
        beginTime = 0L
        EventHelper.eventLevel(null, useTime, STATE_FINISH + result, score) {event, bundle ->
            bundle.putInt("position", position)
            listener.onEvent(event, bundle)
        }
        // Clearing the current level here makes any later end, pause or resume for the same code
        // fail the check until stageBegin runs again.
        nowStageLevel = null
        nowStageChapter = null
        useTime = 0L
    }

    fun stagePause(levelCode: String) {
        if (levelCode != nowStageLevel) {
            DeepEventHelper.logError("Pause关卡与开始关卡不同:$nowStageLevel,$levelCode")
            return
        }

        if (beginTime != 0L) useTime += System.currentTimeMillis() - beginTime
        beginTime = 0L
    }

    fun stageResume(levelCode: String) {
        if (levelCode != nowStageLevel) {
            DeepEventHelper.logError("Resume关卡与开始关卡不同:$nowStageLevel,$levelCode")
            return
        }

        beginTime = System.currentTimeMillis()
    }
}
