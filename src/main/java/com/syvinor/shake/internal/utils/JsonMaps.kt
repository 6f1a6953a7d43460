package com.syvinor.shake.internal.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** String maps to JSON text and back; null stays null and unreadable text gives null. */
object JsonMaps {
    private val mapType = object : TypeToken<Map<String, String>>() {}.type

    @JvmStatic
    fun convert(gson: Gson, map: Map<String, String>?): String? = map?.let { gson.toJson(it) }

    @JvmStatic
    fun convert(gson: Gson, json: String?): Map<String, String>? =
        if (json.isNullOrEmpty()) null else try {
            gson.fromJson<Map<String, String>>(json, mapType)
        } catch (e: Exception) {
            null
        }
}
