/*
 * Converts org.json trees into plain Kotlin collections: objects become HashMaps and arrays become
 * ArrayLists. fromJson recurses into nested values, turns JSONObject.NULL into null and passes
 * other leaves through unchanged.
 */
package io.invideo.shared.libs.analytics.providers.amplitude

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toMap(): Map<*, *> = HashMap<String, Any?>(this.length())
    .also { map ->
        for (key in this.keys()) {
            map[key] = fromJson(this.opt(key))
        }
    }

fun JSONArray.toList(): List<*> = ArrayList<Any?>(length())
    .also { list ->
        for (i in 0 until length()) {
            list.add(fromJson(opt(i)))
        }
    }

private fun fromJson(json: Any?): Any? {
    return when (json) {
        JSONObject.NULL -> null
        is JSONObject -> json.toMap()
        is JSONArray -> json.toList()
        else -> json
    }
}
