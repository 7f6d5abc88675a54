/*
 * Turns a "filters" config JSON into evaluated variables, filter conditions and per-parameter
 * value rules, and re-evaluates subscribed expressions when a watched key changes. parse resets
 * the subscriptions, lets JsonParser.parseConditions fill statusPool and subscriptions, then
 * builds a fresh parameter map. onChange tests each subscription's bitmask against the changed
 * key, re-runs only the matching expressions, and rebuilds each mask from the keys that were
 * actually read.
 */
package com.ixtafen.config.util

import a2.ConfigPool
import a2.StatusPool2
import listener.ConfigListener
import keys.KeyHasher
import com.ixtafen.status.EwTriggerSDK
import org.json.JSONArray
import org.json.JSONObject
import v.ConditionalValue
import v.ParameterConfig
import v.Subscription
import z1.DefaultValues

class IxtafenParse : ConfigListener {
    val statusPool = StatusPool2()
    val configPool = ConfigPool("ew_config_status_pool")

    val subscriptions: HashMap<String, Subscription> = HashMap()
    var parameters: HashMap<String, ParameterConfig> = HashMap()

    var onValueChange: ((key: String, value: String) -> Unit)? = null

    override fun onChange(key: String, newValue: Any) {
        if (subscriptions.isEmpty()) return

        val hashI = KeyHasher.indexOf(key)

        val iterator = subscriptions.entries.iterator()
        while (iterator.hasNext()) {
            // Destructuring the map entry keeps the subscription's key, which is the slot its
            // result is written to in statusPool.
            val (subKey, sub) = iterator.next()
            // only re-evaluate subscriptions whose mask has the changed key's bit set
            val index = hashI / 64
            // The hash picks a word and a bit in the mask, e.g. hashI 70 gives word 1, bit 6;
            // masks shorter than index+1 words never match.
            if (index < sub.mask.size && ((1L shl hashI % 64) and sub.mask[index]) != 0L) {
                val readKeys = HashSet<String>()
                statusPool[subKey] = JsonParser.parseJson(sub.`object`) { k ->
                    readKeys.add(k)

                    return@parseJson findValue(k)
                }

                // The mask is rebuilt from this run's reads, since the keys read can change from
                // one evaluation to the next.
                if (readKeys.isNotEmpty()) {
                    sub.mask = KeyHasher.toMask(readKeys)
                } else {
                    // Removing through the iterator avoids a concurrent-modification error; a
                    // subscription that read no keys is dropped, and once none remain the listener
                    // is detached.
                    iterator.remove()
                    if (subscriptions.isEmpty()) {
                        EwTriggerSDK.statusNotifier.listeners.remove(this)
                    }
                }
            }
        }
    }

    fun parse(json: JSONObject) {
        if (json.optString("type") != "filters") return

        // Subscriptions are cleared before parsing so none from an earlier config survive.
        subscriptions.clear()
        EwTriggerSDK.statusNotifier.listeners.remove(this)

        // 解析变量
        val variables = json.optJSONObject("variables")
        if (variables != null) {
            JsonParser.parseConditions(variables, statusPool, configPool, subscriptions, this) { k -> findValue(k) }
        }
        // 解析条件
        val filters = json.optJSONObject("filters")
        if (filters != null) {
            JsonParser.parseConditions(filters, statusPool, configPool, subscriptions, this) { k -> findValue(k) }
        }
        val parameters: HashMap<String, ParameterConfig> = HashMap()
        // When "parameters" is absent, the method returns here and the previous parameters map
        // stays in place.
        val params = json.optJSONObject("parameters") ?: return
        val keys = params.keys()
        while (keys.hasNext()) {
            val paramKey = keys.next()
            val value: JSONObject =
                params.optJSONObject(paramKey) ?: continue
            var defaultValue = ""
            val conditionalValues: JSONArray? = value.optJSONArray("conditionalValues")
            value.opt("defaultValue")?.let {
                defaultValue = it.toString()
            }
            val conditionalValueHandles = if (
                conditionalValues != null
                && conditionalValues.length() > 0
            ) ArrayList<ConditionalValue>(conditionalValues.length()) else ArrayList<ConditionalValue>(0)
            if (conditionalValues != null) {
                val len = conditionalValues.length()
                for (i in 0 until len) {
                    val entry = conditionalValues.optJSONObject(i) ?: continue
                    val filterNames = entry.optJSONArray("filters") ?: continue

                    // The pair is set only when "abtest" is true and both "exp" and "variant" are
                    // non-empty; otherwise it stays null.
                    var abtest: Pair<String, String>? = null
                    if (entry.optBoolean("abtest")) {
                        val id = entry.optString("exp")
                        val variant = entry.optString("variant")
                        if (id.isNotEmpty() && variant.isNotEmpty()) {
                            abtest = Pair(id, variant)
                        }
                    }

                    conditionalValueHandles.add(
                        ConditionalValue(
                            entry.opt("value")?.toString() ?: "",
                            Array(filterNames.length()) { j -> filterNames.optString(j) ?: "" },
                            abtest
                        )
                    )
                }
            }

            parameters[paramKey] = ParameterConfig(defaultValue, conditionalValueHandles)
        }
        // The new map replaces the old one only after the loop, so readers of parameters never see
        // it half built.
        this.parameters = parameters
    }

    /**
     * statusPool takes precedence over configPool, which takes precedence over DefaultValues; each
     * later source is used only when the earlier ones give null.
     */
    private fun findValue(key: String): Any? {
        return statusPool[key] ?: configPool.getValue(key) ?: DefaultValues.getValue(key)
    }

}
