package com.ixtafen.mcase.master.core

import com.google.gson.reflect.TypeToken

/** List<String> 的 TypeToken。 */
class InappRewardHistoryTypeToken : TypeToken<List<String>>()
