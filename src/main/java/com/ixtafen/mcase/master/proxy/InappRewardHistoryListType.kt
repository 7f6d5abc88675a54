/*
 * Gson type token that captures MutableList<String> so the element type survives erasure.
 */
package com.ixtafen.mcase.master.proxy

import com.google.gson.reflect.TypeToken

class InappRewardHistoryListType : TypeToken<MutableList<String>>()
