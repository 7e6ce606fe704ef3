// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): the in-app defaults
// (an XML defaults map) are parsed for real and answer the get calls. There is no remote server here: a fetch
// activates what a test published (over the defaults); with nothing new it completes with false, as a fetch that
// finds no newer values does.
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

/**
 * Settings are ignored, so fetches are never throttled.
 */
class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    /** The values the console has published (set by a test), activated by the next fetch. */
    val published = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        synchronized(defaults) { defaults.putAll(readDefaults(context.resources.getXml(resourceId))) }
        return Tasks.forResult(null)
    }

    /**
     * activated only grows: a key dropped from published keeps its old value, whereas real
     * activation replaces the whole activated set.
     */
    fun fetchAndActivate(): Task<Boolean> =
        Tasks.forResult(synchronized(defaults) { (published != activated).also { activated.putAll(published) } })

    /**
     * An activated value that does not parse gives false or 0 here; real getters fall back to the
     * default.
     */
    fun getBoolean(key: String): Boolean = value(key)?.lowercase() in TRUE_VALUES

    fun getLong(key: String): Long = value(key)?.trim()?.toLongOrNull() ?: 0L

    fun getString(key: String): String = value(key) ?: ""

    private fun value(key: String): String? = synchronized(defaults) { activated[key] ?: defaults[key] }

    private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
        val values = HashMap<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        parser.use {
            var event = it.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> tag = it.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = it.text
                        "value" -> value = it.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (it.name == "entry" && key != null) values[key!!] = value ?: ""
                        if (it.name == "entry") { key = null; value = null }
                        tag = null
                    }
                }
                event = it.next()
            }
        }
        return values
    }

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig {
            val application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            return instance?.takeIf { it.context === application } ?: FirebaseRemoteConfig(application).also { instance = it }
        }
    }
}
