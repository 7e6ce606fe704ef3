/*
 * Turns template-screen user actions into analytics events, one Event per method, each logged
 * straight through the injected EventAnalytics with its arguments passed unchanged.
 */
package io.invideo.shared.features.template

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class TemplateTelemetry(
    private val analytics: EventAnalytics
) {

    fun clickTemplatesTab() {
        analytics.log(Event.ClickTemplatesTab())
    }

    fun clickProjectsTab() {
        analytics.log(Event.ClickProjectsTab())
    }

    fun previewTemplate(templateId: String, category: String, categoryNumber: String) {
        analytics.log(Event.PreviewTemplate(templateId, category, categoryNumber))
    }

    fun viewAllTemplates(category: String, categoryNumber: String) {
        analytics.log(Event.ViewAllTemplates(category, categoryNumber))
    }

    /**
     * The selection event carries lockClipSupport along with the same id and category fields used
     * by the preview event.
     */
    fun selectTemplate(
        templateId: String,
        category: String,
        categoryNumber: String,
        lockClipSupport: Boolean
    ) {
        analytics.log(Event.SelectTemplate(templateId, category, categoryNumber, lockClipSupport))
    }
}
