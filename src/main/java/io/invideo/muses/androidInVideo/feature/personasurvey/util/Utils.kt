/*
 * Holds the persona survey's intent and argument keys and a helper that leaves the survey for the
 * home screen.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Starts the home screen through an implicit intent carrying the survey-filled flag. If no
 * activity handles the action, the error is logged and the current screen stays open.
 */
internal fun Context.launchHomeActivity(isPersonaSurveyFilled: Boolean = false) =
    try {
        startActivity(Intent(INTENT_FILTER_HOME).also {
            it.putExtra(IS_PERSONA_SURVEY_FILLED, isPersonaSurveyFilled)
        })
        // Only an Activity can be finished here; the Unit branch keeps the if usable as an
        // expression for a plain Context.
        if (this is Activity) finish() else Unit
    } catch (e: ActivityNotFoundException) {
        Log.i(this::class.java.simpleName, "home launch error: ${e.message}")
    }


internal const val KEY_TYPEFORM_ID = "typeform_id"
internal const val KEY_CAN_SKIP_SURVEY = "can_skip_survey"
internal const val INTENT_FILTER_HOME = "filmrapp.home.open"
internal const val IS_PERSONA_SURVEY_FILLED = "is_persona_survey_filled"
