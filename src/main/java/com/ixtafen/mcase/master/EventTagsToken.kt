/*
 * Gson type token capturing List<String>, so parsing keeps the element type.
 */
package com.ixtafen.mcase.master

import com.google.gson.reflect.TypeToken

class EventTagsToken : TypeToken<List<String>>()
