/*
 * Sends export events to analytics, and each event carries the project id, fps and resolution as
 * strings. The export, failure and cancel events also turn the optional metadata into a
 * creation-source label, a template id and a template category id. The ids are null unless the
 * source is a template, and all three values are null when the metadata is null. The
 * initial-cancel event sends no metadata values.
 */
package io.invideo.shared.features.export

import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

class ExportTelemetry(private val analytics: EventAnalytics) {

    fun eventExportVideo(
        projectId: String,
        fps: String,
        resolution: String,
        metadata: Metadata?
    ) {
        analytics.log(
            Event.ExportProject(
                projectId,
                fps,
                resolution,
                metadata?.getCreationSource(),
                metadata?.templateId(),
                metadata?.templateCategoryId()
            )
        )
    }

    fun eventExportFail(
        projectId: String,
        fps: String,
        resolution: String,
        metadata: Metadata?
    ) {
        analytics.log(
            Event.ExportFail(
                projectId,
                fps,
                resolution,
                metadata?.getCreationSource(),
                metadata?.templateId(),
                metadata?.templateCategoryId()
            )
        )

    }

    fun eventExportCancel(
        projectId: String,
        fps: String,
        resolution: String,
        metadata: Metadata?
    ) {
        analytics.log(
            Event.ExportCancel(
                projectId,
                fps,
                resolution,
                metadata?.getCreationSource(),
                metadata?.templateId(),
                metadata?.templateCategoryId()
            )
        )
    }

    fun eventExportCancelInitially(projectId: String, fps: String, resolution: String) {
        analytics.log(Event.ExportCancelInitial(projectId, fps, resolution))
    }

    /**
     * Only a Template source carries an id, so CreateNew and Unknown give null. These when
     * expressions have no else branch, so any new Source case must be added to all three
     * extensions.
     */
    private fun Metadata.templateId(): String? {
        return when (val mData = this.source) {
            Source.CreateNew -> null
            is Source.Template -> mData.id
            Source.Unknown -> null
        }
    }

    private fun Metadata.templateCategoryId(): String? {
        return when (val mData = this.source) {
            Source.CreateNew -> null
            is Source.Template -> mData.categoryId
            Source.Unknown -> null
        }
    }

    /**
     * The label itself is never null, but callers still pass null through ?. when the metadata is
     * missing.
     */
    private fun Metadata.getCreationSource(): String {
        return when (this.source) {
            Source.CreateNew -> "Create New"
            is Source.Template -> "Template"
            Source.Unknown -> "Unknown"
        }
    }
}
