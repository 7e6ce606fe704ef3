package com.torrozo.videoeditor.manager

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrozo.videoeditor.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FirebaseManager(val context: Context) {
    private var firebaseAnalytics: FirebaseAnalytics?

    init{
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Tags the analytics user as pro or free using the localized string resources.
     */
    fun setUserProperty(userPro: Boolean){
        firebaseAnalytics?.let {
            if(userPro){
                firebaseAnalytics?.setUserProperty(PROPERTY_USER_STATUS, context.getString(R.string.pro_user))
            } else {
                firebaseAnalytics?.setUserProperty(PROPERTY_USER_STATUS, context.getString(R.string.free_user))
            }
        }
    }

    interface OnRemoteBundleFinish {
        fun onDataReceived(dataCached: JSONArray)
    }

    /**
     * Return a cached idBundle if exists by id
     * @param id (String) cacheKey used to cache Bundle
     * @return JSONObject or null
     */
    @Throws(JSONException::class)
    fun getIdBundle(id: String): JSONObject? {
        // A null cache counts as empty, so the lookup returns null.
        val size: Int = cachedBundle?.length() ?: 0
        var o: JSONObject?
        for (i in 0 until size) {
            o =  cachedBundle?.getJSONObject(i)
            // The first entry whose "id" matches wins. getString throws JSONException if an entry
            // lacks "id".
            if (id == o?.getString(ID)) {
                return o
            }
        }
        return null
    }

    /**
     * Check if a cached bundle is active by id
     * @param id (String) cacheKey of the cached bundle
     * @return boolean
     */
    fun isActiveBundle(id: String): Boolean {
        // Active only when a matching entry exists and its "status" is exactly 1.
        return cachedBundle != null && getIdBundle(id)?.getInt(STATUS) == 1
    }

    private var cachedBundle: JSONArray? = null

    companion object {
        //user property
        const val PROPERTY_USER_STATUS = "User_Status"

        const val ID = "id"
        const val STATUS = "status"
    }
}
