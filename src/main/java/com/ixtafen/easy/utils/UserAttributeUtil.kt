/*
 * Keeps a deduplicated list of string attributes under the user entry of a map; the system list is
 * made empty and left unused by these methods. The add and lookup methods are synchronized on the
 * object. getAttStr serializes the user list to a JSON array.
 */
package com.ixtafen.easy.utils

import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * @Description: 这个类处理用户属性逻辑
 */
@Keep
object UserAttributeUtil {
    private const val ATT_USER = "user"
    private const val ATT_SYSTEM = "system"
    @Keep
    private val userAttMap = HashMap<String, ArrayList<String>>().apply {
        put(ATT_USER, ArrayList())
        put(ATT_SYSTEM, ArrayList())
    }

    @Keep
    @JvmStatic
    @Synchronized
    fun containUserAtt(att: String): Boolean {
        return userAttMap[ATT_USER]!!.contains(att)
    }

    @Keep
    @JvmStatic
    @Synchronized
    fun addUserAtt(att: String) {
        userAttMap[ATT_USER]!!.apply {
            if (!contains(att)) {
                add(att)
            }
        }
    }

    @Keep
    @JvmStatic
    @Synchronized
    fun containUserAtt(attArray: Array<String>): Boolean {
        // Returns true when at least one array entry is in the user list, and false for an empty
        // array. Returning to forEach only moves on to the next entry.
        var flag = false
        attArray.forEach {
            if (userAttMap[ATT_USER]!!.contains(it)) {
                flag = true
                return@forEach
            }
        }
        return flag
    }


    fun getAttStr(): String {
        // Gson writes the list as a JSON array, for example ["a","b"], or [] when no attribute has
        // been added.
        return Gson().toJson(userAttMap[ATT_USER]!!)
    }
}
