/*
 * Wraps Firebase Remote Config. On construction it applies empty settings and the XML defaults,
 * then fetchAndActivate pulls and activates the remote values. Callers can wait for that attempt
 * to finish: callbacks registered earlier are queued and run in order when it completes, and later
 * ones run at once. The flag getters read the currently active values, falling back to the
 * defaults.
 */
package io.invideo.muses.androidInvideo.remoteconfigfeaturemanager

import android.app.Activity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.util.LinkedList

class RemoteConfigFeatureManager(val activity: Activity) {

    var remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    private var isRemoteConfigSyncComplete = false
    private val queue = LinkedList<(() -> Unit)>()

    init {
        val configSettings = remoteConfigSettings { }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_feature_manager_defaults)
    }

    fun fetchAndActivate() {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(activity) {
                // The completion listener fires on failure as well as success, so this flag means
                // the attempt finished, not that new values were applied. The listener is scoped
                // to the activity.
                isRemoteConfigSyncComplete = true
                notifyPendingRequests()
            }
    }

    private fun notifyPendingRequests() {
        // Drains the queue from the head, so callbacks run first in, first out, and each one runs
        // once.
        while(!queue.isEmpty()) {
            queue.pop().invoke()
        }
    }

    fun isRemoteConfigSynced(): Boolean {
        return isRemoteConfigSyncComplete
    }

    /**
     * Runs the callback synchronously if the sync is already done; otherwise the callback waits in
     * the queue for notifyPendingRequests.
     */
    fun isRemoteConfigSynced(onCompletion: () -> Unit) {
        if (isRemoteConfigSyncComplete) {
            onCompletion()
        } else {
            queue.add(onCompletion)
        }
    }

    fun evaluateShowPaywall(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_SHOULD_SHOW_PAYWALL)
    }

    fun fetchStateManagementExperimentFlag(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_EXPERIMENT_STATE_MANAGEMENT)
    }

    companion object {
        const val REMOTE_CONFIG_SHOULD_SHOW_PAYWALL = "should_show_paywall_android"
        private const val REMOTE_CONFIG_EXPERIMENT_STATE_MANAGEMENT = "should_use_state_management"
    }
}
