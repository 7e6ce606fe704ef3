/*
 * Checks the editor experiment choice for a user with default settings. Evaluated with 0,
 * EditorSelectionManager picks the old editor. It stores both the completed flag and the
 * show-new-editor flag in the package-named preferences, and logs one experiment event. The
 * analytics module is loaded into Koin before the activity is built so the manager can resolve it.
 * recorder collects every logged event into logged for the final check.
 */
package com.torrozo.videoeditor.manager

import android.app.Activity
import android.content.Context
import io.invideo.shared.libs.analytics.core.User
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.EventTracker
import io.invideo.shared.libs.analytics.main.events.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorSelectionManagerTest {

    private val logged = mutableListOf<Event>()
    /**
     * A tracker that keeps only log calls; every other tracker call does nothing.
     */
    private val recorder = object : EventTracker {
        override fun initialise() = Unit
        override fun log(event: Event) { logged += event }
        override fun setUserId(userId: String) = Unit
        override fun setUserProperties(user: User) = Unit
        override fun setUserProperties(properties: Map<String, Any>) = Unit
        override fun reset() = Unit
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aUserNotAboveTheExperimentIdKeepsTheOldEditorAndTheChoiceIsStored() {
        loadKoinModules(module { single { EventAnalytics(listOf(recorder)) } })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = EditorSelectionManager(activity)

        assertFalse(manager.isEditorChoiceCompleted())
        assertFalse(manager.evaluateShouldShowNewEditor(0L)) // defaults: experiment id 0

        val prefs = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean(EditorSelectionManager.PREF_EDITOR_CHOICE_COMPLETED, false))
        // Read with a default of true, so false proves the flag was written as false and not left
        // unset.
        assertFalse(prefs.getBoolean(EditorSelectionManager.PREF_SHOW_NEW_EDITOR, true))
        assertEquals(listOf<Event>(Event.EditorExperimentFilmr("old")), logged)
        // Once the choice is stored, the type form can be skipped.
        assertTrue(manager.canSkipTypeForm())
    }
}
