/*
 * Converts between local resource paths and PathEntity by matching and stripping directory
 * prefixes from directoryTypeToPathMap, then adding them back.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.ResourcePath

/**
 * Only Local paths can be stored; Bundled paths throw.
 */
fun ResourcePath.toPathEntity() = when (this) {
    is ResourcePath.Bundled -> throw IllegalArgumentException("Saving bundled path is not supported")
    is ResourcePath.Local -> this.toPathEntity()
}

private fun ResourcePath.Local.toPathEntity() = value.createPathEntity()

fun PathEntity.toResourcePathLocal(): ResourcePath.Local {
    val absolutePath = absolutePath()
    return ResourcePath.Local(absolutePath)
}

fun PathEntity.absolutePath(): String {
    // A missing or null prefix adds nothing, so the relative path is returned unchanged.
    val prefixPath = directoryTypeToPathMap[directoryType].orEmpty()
    return prefixPath + relativePath
}

fun String.createPathEntity(): PathEntity {
    val absolutePath = this
    // The first directory whose non-null prefix starts the path wins; with no match, the type
    // falls back to NONE.
    val directoryType = directoryTypeToPathMap.filterValues { it != null && absolutePath.startsWith(it) }.keys.firstOrNull()
        ?: DirectoryTypeEntity.NONE
    // getValue throws if the chosen type, including NONE, is not a key of the map.
    val prefixPath = directoryTypeToPathMap.getValue(directoryType)
    val relativePath = absolutePath.removePrefix(prefixPath.orEmpty())
    return PathEntity(relativePath, directoryType)
}
