/*
 * Wraps an EventAnalytics instance so persona survey code can log its two survey events through
 * one object.
 */
package io.invideo.shared.features.personaSurvey

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class SurveyTelemetry(private val analytics: EventAnalytics) {
    fun eventPersonaSurveyTriggeredFilmr() = analytics.log(Event.PersonaSurveyTriggeredFilmr())

    fun eventClickPersonaSurvey() = analytics.log(Event.ClickPersonaSurvey())
}
