/*
 * Gson type token for a list of string maps, used to parse the stored message history.
 */
package com.ixtafen.mcase.master.services

import com.google.gson.reflect.TypeToken

class MessageListTypeToken : TypeToken<MutableList<MutableMap<String, String>>>()
