/*
 * Storage contract for imported music: observe all entries as a flow, add a batch, or delete one
 * by id.
 */
package io.invideo.shared.features.importedMusic.domain

import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic

import kotlinx.coroutines.flow.Flow

interface IImportedMusicRepository {
  fun getAllFiles(): Flow<List<ImportedMusic>>
  suspend fun addFiles(importedFiles: List<ImportedMusic>)
  suspend fun deleteFile(id: Long)
}
