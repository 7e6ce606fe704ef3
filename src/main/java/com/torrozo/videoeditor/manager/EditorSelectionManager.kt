/*
 * Decides whether to show the new editor and the survey form, using Firebase Remote Config values
 * and flags kept in the app's private SharedPreferences file, which is named after the package.
 * Remote config starts with defaults from an XML resource. fetchAndActivate marks the config as
 * synced and then runs the callbacks that isRemoteConfigSynced queued before that point.
 * evaluateShouldShowNewEditor reads the remote values once and stores the outcome, so later
 * launches can call shouldShowNewEditor and isEditorChoiceCompleted without waiting for a fetch.
 * clearEditorSelectionStates removes both flags, so both getters fall back to false.
 */
package com.torrozo.videoeditor.manager

import android.app.Activity
import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.torrozo.videoeditor.FilmrTelemetry
import com.torrozo.videoeditor.R
import java.util.LinkedList

class EditorSelectionManager(val activity: Activity) {

    companion object {
        const val PREF_SHOW_NEW_EDITOR = "SHOW_NEW_EDITOR"
        const val PREF_EDITOR_CHOICE_COMPLETED = "EDITOR_CHOICE_COMPLETED"

        const val REMOTE_CONFIG_SHOULD_SHOW_SURVEY = "should_show_survey_android"
        const val REMOTE_CONFIG_TYPEFORM_SURVEY_ID = "typeform_survey_id_android"
        const val REMOTE_CONFIG_CAN_SKIP_SURVEY = "can_skip_survey_form_android"
        const val REMOTE_CONFIG_SHOULD_SHOW_NEW_EDITOR = "should_show_new_editor_android"
        const val REMOTE_CONFIG_NEW_EDITOR_EXPERIMENT_ID = "new_editor_experiment_id_android"
        const val REMOTE_CONFIG_EXPERIMENT_STATE_MANAGEMENT = "should_use_state_management"
    }

    private val filmrTelemetry: FilmrTelemetry = com.torrozo.videoeditor.filmrTelemetry

    /**
     * Set when the first fetch finishes, whether or not it succeeded, and never reset.
     */
    private var isRemoteConfigSyncComplete = false
    var remoteConfig: FirebaseRemoteConfig
    /**
     * Holds the callbacks that wait for the first sync, in the order they were added.
     */
    private val queue = LinkedList<()->Unit>()

    init {
        remoteConfig = Firebase.remoteConfig
        // The empty block keeps the library's default fetch settings.
        val configSettings = remoteConfigSettings {
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    internal fun fetchAndActivate(){
        // The task result is not checked, so a failed fetch still marks sync complete, and the
        // getters then return the defaults or the values activated earlier.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity) {
            task ->
            isRemoteConfigSyncComplete = true
            notifyPendingRequests()
        }
    }

    private fun notifyPendingRequests(){
        // pop takes from the head, so queued callbacks run first-in first-out and each one runs
        // once.
        while (queue.isNotEmpty()) {
            queue.pop().invoke()
        }
    }

    internal fun isRemoteConfigSynced():Boolean = isRemoteConfigSyncComplete

    /**
     * Runs onCompletion at once if the sync is done; otherwise it queues the callback until
     * fetchAndActivate finishes.
     */
    internal fun isRemoteConfigSynced(onCompletion: ()->Unit){
        if(isRemoteConfigSyncComplete){
            onCompletion()
        }else{
            queue.add(onCompletion)
        }
    }

    internal fun isEditorChoiceCompleted():Boolean = getPrefBoolean(PREF_EDITOR_CHOICE_COMPLETED, false)

    internal fun shouldShowNewEditor(): Boolean = getPrefBoolean(PREF_SHOW_NEW_EDITOR, false)

    internal fun evaluateShouldShowNewEditor(userId: Long): Boolean {
        val shouldShow: Boolean

        // The choice is marked as made before the experiment check, so it is stored whichever
        // branch runs.
        setPrefBoolean(PREF_EDITOR_CHOICE_COMPLETED, true)

        val remoteId = remoteConfig.getLong(REMOTE_CONFIG_NEW_EDITOR_EXPERIMENT_ID)
        // Only user ids strictly above the experiment id are enrolled: with an experiment id of
        // 1000, user 1500 gets the remote flag, while user 1000 or user 900 gets false.
        if(remoteId < userId) {
            shouldShow = remoteConfig.getBoolean(REMOTE_CONFIG_SHOULD_SHOW_NEW_EDITOR)
            setPrefBoolean(PREF_SHOW_NEW_EDITOR, shouldShow)
            filmrTelemetry.eventEditorExperimentFilmr(shouldShow)
        }else{
            filmrTelemetry.eventEditorExperimentFilmr(false)
            shouldShow = false
            setPrefBoolean(PREF_SHOW_NEW_EDITOR, false)
        }
        return shouldShow
    }

    internal fun evaluateShowTypeForm(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_SHOULD_SHOW_SURVEY)
    }

    internal fun typeFromId(): String {
        return remoteConfig.getString(REMOTE_CONFIG_TYPEFORM_SURVEY_ID)
    }

    internal fun canSkipTypeForm(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_CAN_SKIP_SURVEY)
    }


    private fun setPrefBoolean(key: String, value: Boolean) {
        val sharedPref = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putBoolean(key, value)
            apply()
        }
    }

    private fun getPrefBoolean(key: String, defaultValue: Boolean): Boolean {
        val sharedPref = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
        return sharedPref.getBoolean(key, defaultValue)
    }

    private fun clearPreferences(key: String) {
        val sharedPref = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            remove(key)
            apply()
        }
    }

    fun clearEditorSelectionStates() {
        clearPreferences(PREF_SHOW_NEW_EDITOR)
        clearPreferences(PREF_EDITOR_CHOICE_COMPLETED)
    }

    internal fun fetchStateManagementExperimentFlag(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_EXPERIMENT_STATE_MANAGEMENT)
    }

}
