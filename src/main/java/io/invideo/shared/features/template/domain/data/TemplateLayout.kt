/*
 * Gives a remote TimelineDto its own type as a template layout.
 */
package io.invideo.shared.features.template.domain.data

import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto

data class TemplateLayout(
    val remoteTimeline: TimelineDto
)
