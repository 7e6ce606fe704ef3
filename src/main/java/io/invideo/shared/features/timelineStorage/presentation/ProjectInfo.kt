/*
 * Pairs a project Identifier with a timeline Identifier as one value.
 */
package io.invideo.shared.features.timelineStorage.presentation

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class ProjectInfo(
    val projectId: Identifier,
    val timelineId: Identifier,
)
