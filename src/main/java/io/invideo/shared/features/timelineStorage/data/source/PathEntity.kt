/*
 * Serializable path, split into a directory type and a path relative to it.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class PathEntity(
    val relativePath: String,
    val directoryType: DirectoryTypeEntity,
)
