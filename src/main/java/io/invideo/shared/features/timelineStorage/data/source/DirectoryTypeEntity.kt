/*
 * Serializable enum of base directories; kotlinx stores each constant by name, so renaming one
 * changes stored data.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

/**
 * The directory a stored path is relative to; directoryTypeToPathMap gives each one's prefix.
 */
@Serializable
enum class DirectoryTypeEntity {
    NONE,
}
