/*
 * Plain value holding a project's ids, name, pro flag, thumbnail string and Metadata.
 */
package io.invideo.shared.features.timelineStorage.domain.data

data class ProjectModel(
    val id: String,
    val thumbnail: String,
    val timelineId: String,
    val isPro: Boolean,
    val name: String,
    val metadata: Metadata
)
