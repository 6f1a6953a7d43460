/*
 * Parses a JSON object of event definitions into a map keyed by each entry's key, then answers
 * lookups by name. Call setDefaultEvents before existConfigFor or getDefaultConfig. Repeated calls
 * add entries and overwrite duplicate keys.
 */
package com.solrarel.clm.clm_android_ninja_facebook

import org.json.JSONObject

class FacebookConfiguration() {
    private  val eventConfigs: MutableMap<String, DefaultEvent> = HashMap()

    @Throws(Exception::class)
    fun setDefaultEvents(defaultEvents: JSONObject) {
        val eventKeys = defaultEvents.keys()
        while(eventKeys.hasNext()) {
            val key = eventKeys.next()
            // A value that isn't a JSONObject throws ClassCastException and stops the loop,
            // leaving the earlier entries stored.
            val event = defaultEvents.get(key) as JSONObject
            // Missing fields become empty strings or empty JSON objects, never null.
            val eventName = if(event.has("N")) event.getString(
                "N") else ""
            val secondParam = if(event.has("second_param")) event.getString(
                "second_param") else ""
            val constantsParams = if(event.has("constants_params")) event.getJSONObject("constants_params") else JSONObject()
            val variablesParams = if(event.has("variables_params")) event.getJSONObject("variables_params") else JSONObject()
            this.eventConfigs.put(key, DefaultEvent(eventName, secondParam, constantsParams, variablesParams))
        }
    }

    fun existConfigFor(name: String): Boolean =
        eventConfigs.contains(name)

    fun getDefaultConfig(name: String): DefaultEvent? =
        eventConfigs.get(name)

    companion object
}
