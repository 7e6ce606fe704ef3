/*
 * Tests that EventAnalytics hands each event to every service it holds and that
 * EventKeyStringValidator turns names into valid keys. RecordingService keeps what would reach an
 * SDK. It can optionally pass names through toValidKeyName, so one service sees raw names and the
 * other sees validated ones.
 */
package io.invideo.shared.libs.analytics

import io.invideo.shared.libs.analytics.core.EventKeyStringValidator
import io.invideo.shared.libs.analytics.core.User
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.EventAnalyticsService
import io.invideo.shared.libs.analytics.main.events.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EventAnalyticsTest {

    /** Stands where the Amplitude, Braze and Firebase services stand: records what reaches an SDK. */
    private class RecordingService(private val validNames: Boolean) : EventAnalyticsService() {
        /**
         * One entry per logEvent call: the name and the params, which can be null.
         */
        val logged = mutableListOf<Pair<String, Map<String, Any>?>>()
        /**
         * Validation runs on top of the base class's name, so both services start from the same
         * text.
         */
        override fun transformEventName(event: Event): String =
            super.transformEventName(event).let { if (validNames) EventKeyStringValidator.toValidKeyName(it) else it }
        override fun logEvent(name: String, params: Map<String, Any>?) { logged += name to params }
        override fun initialise() = Unit
        override fun setUserId(userId: String) = Unit
        override fun setUserProperties(user: User) = Unit
        override fun setUserProperties(properties: Map<String, Any>) = Unit
        override fun reset() = Unit
    }

    @Test
    fun eachEventReachesEveryTrackerWithItsKeyAndParams() {
        val amplitude = RecordingService(validNames = false)
        val firebase = RecordingService(validNames = true)
        val analytics = EventAnalytics(listOf(amplitude, firebase))

        analytics.log(Event.LoginSuccess("email"))
        analytics.log(Event.ZoomInOutTimelineFilmr(zoomType = null))
        analytics.log(Event.ApplyTransitionFilmr(applyAll = "no", name = "fade", category = "basic", duration = 0.5))

        // The raw names keep their spaces and case, and an event with no params is logged with
        // null and not with an empty map.
        assertEquals(
            listOf(
                "Login success Filmr" to mapOf("via" to "email"),
                "zoom in/out timeline filmr" to null,
                "apply transition filmr" to mapOf("applyAll" to "no", "name" to "fade", "category" to "basic", "duration" to 0.5),
            ),
            amplitude.logged,
        )
        // Spaces and the "/" become underscores, and the case is left as it was.
        assertEquals(
            listOf("Login_success_Filmr", "zoom_in_out_timeline_filmr", "apply_transition_filmr"),
            firebase.logged.map { it.first },
        )
    }

    @Test
    fun keysAreMadeValidForFirebase() {
        assertTrue(EventKeyStringValidator.isEventKeyValid("user_status"))
        assertFalse(EventKeyStringValidator.isEventKeyValid("user status"))
        // A leading digit is not allowed.
        assertFalse(EventKeyStringValidator.isEventKeyValid("1st_event"))
        // The space becomes an underscore and the leading digit gets an "e_" prefix.
        assertEquals("e_1st_event", EventKeyStringValidator.toValidKeyName("1st event"))
        // A 60-character name is cut to 40.
        assertEquals(40, EventKeyStringValidator.toValidKeyName("x".repeat(60)).length)
    }
}
