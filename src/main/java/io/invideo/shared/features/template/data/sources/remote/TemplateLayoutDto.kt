/*
 * Wraps a template layout's timeline, read from the JSON key "timeline" and decoded as a
 * TimelineDto.
 */
package io.invideo.shared.features.template.data.sources.remote

import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TemplateLayoutDto(
    @SerialName("timeline") val timelineDto: TimelineDto,
)
