/*
 * Path for each directory type; the only entry maps NONE to null.
 */
package io.invideo.shared.features.timelineStorage.data.source

val directoryTypeToPathMap: Map<DirectoryTypeEntity, String?> = mapOf(
    DirectoryTypeEntity.NONE to null,
)
