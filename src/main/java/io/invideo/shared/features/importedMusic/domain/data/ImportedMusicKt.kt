/*
 * Converts imported music between the database entity and the domain model in both directions,
 * copying each field one to one; JvmName sets the class name Java sees for these top-level
 * functions.
 */
@file:JvmName("ImportedMusicKt")

package io.invideo.shared.features.importedMusic.domain.data

import io.invideo.shared.database.persistent.ImportedMusicEntity

fun ImportedMusicEntity.toImportedMusic(): ImportedMusic {
  return ImportedMusic(
    id = id,
    title = title,
    subtitle = subtitle,
    durationMs = durationMs,
    filePath = filePath,
    thumbnailUrl = thumbnailUrl
  )
}

fun ImportedMusic.toImportedMusicEntity(): ImportedMusicEntity {
  return ImportedMusicEntity(
    id = id,
    title = title,
    subtitle = subtitle,
    durationMs = durationMs,
    filePath = filePath,
    thumbnailUrl = thumbnailUrl
  )
}
