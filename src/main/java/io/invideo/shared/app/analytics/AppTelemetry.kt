/*
 * Records an editor variant: sets it as the editor_variant user property on the Firebase provider
 * only, then logs an EditorExperimentFilmr event carrying it through the shared analytics.
 */
package io.invideo.shared.app.analytics

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

class AppTelemetry(
    private val analytics: EventAnalytics
) {

    fun setVariantAndPushEvents(variant: String) {
        val exp = mapOf("editor_variant" to variant)
        analytics.setUserProperties(exp, providerKClass = FirebaseEventAnalyticsService::class)
        analytics.log(Event.EditorExperimentFilmr(variant))
    }
}
