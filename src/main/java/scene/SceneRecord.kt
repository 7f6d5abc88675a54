package scene

import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import listener.AdListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The scene and per-call listener of the show call in progress, one per ad type, so the ad's later
 * events can be matched to them.
 */
object SceneRecord {

    class Record(val sceneInfo: SceneInfo, val listener: AdListener<AdInfo>?)

    val sceneMap: MutableMap<String, Record> = ConcurrentHashMap()

    fun put(type: String, sceneInfo: SceneInfo, listener: AdListener<AdInfo>?) {
        sceneMap[type] = Record(sceneInfo, listener)
    }

    fun remove(type: String) {
        sceneMap.remove(type)
    }
}
