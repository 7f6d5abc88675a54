/*
 * Gson type token for deserializing JSON into List<String>.
 */
package com.ixtafen.mcase.master

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<List<String>>()
