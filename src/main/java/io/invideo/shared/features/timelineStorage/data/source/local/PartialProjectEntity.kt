/*
 * Carries the columns for a new project row, so that createProject can insert the project and its
 * timeline storage entry together.
 */
package io.invideo.shared.features.timelineStorage.data.source.local

import io.invideo.shared.features.timelineStorage.data.MetadataEntity
import io.invideo.shared.features.timelineStorage.data.PathEntityHolder

data class PartialProjectEntity(
    val id: String,
    val thumbnail: PathEntityHolder,
    val timelineId: String,
    val isPro: Boolean,
    val name: String,
    val metadata: MetadataEntity
)
