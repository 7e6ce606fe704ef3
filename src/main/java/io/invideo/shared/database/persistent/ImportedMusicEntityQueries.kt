/*
 * Declares access to imported-music rows keyed by a Long id: lookup by id or of all rows, each
 * through a mapper or as ImportedMusicEntity, plus insert, delete by id and clear.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ImportedMusicEntityQueries : Transacter {
  fun <T : Any> selectEntryById(id: Long, mapper: (
    id: Long,
    title: String,
    subtitle: String,
    durationMs: Long,
    filePath: String,
    thumbnailUrl: String?
  ) -> T): Query<T>

  fun selectEntryById(id: Long): Query<ImportedMusicEntity>

  fun <T : Any> selectAllEntries(mapper: (
    id: Long,
    title: String,
    subtitle: String,
    durationMs: Long,
    filePath: String,
    thumbnailUrl: String?
  ) -> T): Query<T>

  fun selectAllEntries(): Query<ImportedMusicEntity>

  fun insertMusic(entity: ImportedMusicEntity): Unit

  fun deleteEntryById(id: Long): Unit

  fun clear(): Unit
}
