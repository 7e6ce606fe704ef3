/*
 * Turns project and editor actions into analytics events logged through the injected
 * EventAnalytics. Most methods pass their arguments straight into one Event. eventOpenEditorFilmr
 * also works out label strings and template ids from the enum and from the project metadata's
 * source, using private mappers. Each public call logs exactly one event, and the class holds no
 * state besides the analytics instance.
 */
package io.invideo.shared.features

import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.Source
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction

data class ProjectTelemetry(
    private val analytics: EventAnalytics,
) {
    // filmr
    fun eventAddBaseMedia(
        mediaCount: Int,
        isRearranged: Boolean,
        types: List<String>,
        sources: List<String>,
        extensions: List<String>
    ) {
        // isRearranged is sent as the string "true" or "false". userStatus is always null here.
        analytics.log(
            Event.UploadMediaFilmr(
                numOfMedia = mediaCount,
                userStatus = null,
                isRearranged = if(isRearranged) "true" else "false",
                type = types,
                source = sources,
                extension = extensions,
            )
        )
    }
    // editor
    fun eventAddBaseMediaEditor(media: List<AddBaseMediaTimelineAction.Media>) {
        // Only the media count is reported. The other fields are always sent as null.
        analytics.log(
            Event.UploadMediaFilmrEditor(
                isRearranged = null,
                numOfMedia = media.size,
                userStatus = null,
                type = null,
                source = null,
            )
        )
    }

    /**
     * The source string is forwarded unchanged.
     */
    fun eventTriggerPaywall(source: String) {
        analytics.log(
            Event.TriggerPaywall(
                source = source,
            )
        )
    }

    /**
     * The project id is sent in the event's project field.
     */
    fun eventTapProjectFilmr(projectId: String) {
        analytics.log(
            Event.TapProjectFilmr(
                project = projectId,
            )
        )
    }

    fun eventOpenEditorFilmr(
        source: OpenEditorSource,
        projectModel: ProjectModel
    ) {
        // All metadata-derived fields come from metadata.source; for a Template source the
        // template and category ids are filled, otherwise both are null.
        analytics.log(
            Event.OpenEditorFilmr(
                source = getOpenEditorSource(source),
                projectId = projectModel.id,
                creationSource = getCreationSource(projectModel.metadata),
                templateId = templateId(projectModel.metadata),
                templateCategoryId = templateCategoryId(projectModel.metadata),
            )
        )
    }

    private fun getOpenEditorSource(
        source: OpenEditorSource,
    ): String {
        // The when is exhaustive over the enum, so adding a constant fails to compile until a
        // label is added here.
        return when (source) {
            OpenEditorSource.TEMPLATE -> "Template"
            OpenEditorSource.NEW_PROJECT -> "New Project"
            OpenEditorSource.EXISTING_PROJECT -> "Existing Project"
        }
    }

    /**
     * Neither this event nor ChooseMedia carries any parameters.
     */
    fun eventChooseATemplate() {
        analytics.log(Event.ChooseATemplate())
    }

    fun eventChooseMedia() {
        analytics.log(Event.ChooseMedia())
    }

    /**
     * Only Template sources have an id; CreateNew and Unknown both yield null.
     */
    private fun templateId(metadata: Metadata): String? {
        return when (val source: Source = metadata.source) {
            Source.CreateNew -> null
            is Source.Template -> source.id
            Source.Unknown -> null
        }
    }

    /**
     * Mirrors templateId but reads the category id instead.
     */
    private fun templateCategoryId(metadata: Metadata): String? {
        return when (val source: Source = metadata.source) {
            Source.CreateNew -> null
            is Source.Template -> source.categoryId
            Source.Unknown -> null
        }
    }

    /**
     * Unlike the template fields, this label is never null; each source kind maps to a fixed
     * string.
     */
    private fun getCreationSource(metadata: Metadata): String {
        return when (metadata.source) {
            Source.CreateNew -> "Create New"
            is Source.Template -> "Template"
            Source.Unknown -> "Unknown"
        }
    }
}
