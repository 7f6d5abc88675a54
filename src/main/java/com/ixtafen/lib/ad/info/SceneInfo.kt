/*
 * Carries the placement for an ad request: a scene id defaulting to "_default", string params, an
 * optional ad id and a flag tying that id to the scene. Builder fills one instance in place and
 * build returns that same instance, so setter calls after build still change it.
 */
package com.ixtafen.lib.ad.info

/**
 * @property sceneId 场景ID
 * @property paramMap 扩展参数
 * @property isMustBe 当前AdId必须匹配sceneId
 * @property adId 当前广告的ID
 */
class SceneInfo {
    var sceneId: String = DEF_SCENE
    var paramMap: MutableMap<String, String> = mutableMapOf()
    var isMustBe: Boolean = false
    var adId: String? = null

    companion object {
        const val DEF_SCENE = "_default"
    }

    class Builder {
        private val sceneInfo = SceneInfo()

        fun setSceneId(sceneId: String): Builder = apply {
            sceneInfo.sceneId = sceneId
        }

        fun setParam(key: String, value: String): Builder = apply {
            // A repeated key overwrites the earlier value.
            sceneInfo.paramMap[key] = value
        }

        fun setAdId(adId: String?):Builder = apply {
            sceneInfo.adId = adId
        }

        fun setMustBe(mustBe : Boolean):Builder  = apply{
            sceneInfo.isMustBe = mustBe
        }

        fun build(): SceneInfo = sceneInfo
    }
}
