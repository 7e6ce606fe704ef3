/*
 * Adapts the local data source to the domain repository interface by converting between stored
 * ImportedMusicEntity rows and ImportedMusic domain objects. Reads stay a live Flow, writes are
 * converted before being stored, and deletes pass the id through unchanged.
 */
package io.invideo.shared.features.importedMusic.data

import io.invideo.shared.features.importedMusic.data.sources.ImportedMusicLocalDataSource
import io.invideo.shared.features.importedMusic.domain.IImportedMusicRepository
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic
import io.invideo.shared.features.importedMusic.domain.data.toImportedMusic
import io.invideo.shared.features.importedMusic.domain.data.toImportedMusicEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ImportedMusicRepository(
    private val localDataSource: ImportedMusicLocalDataSource
) : IImportedMusicRepository {
    override fun getAllFiles(): Flow<List<ImportedMusic>> {
        return localDataSource.getAllFiles().map {
            // The source emits a whole list on each table change, so every element is converted
            // again on each emission.
            it.map { file -> file.toImportedMusic() }
        }
    }

    override suspend fun addFiles(importedFiles: List<ImportedMusic>) {
        localDataSource.addFiles(importedFiles.map { it.toImportedMusicEntity() })
    }

    override suspend fun deleteFile(id: Long) {
        localDataSource.deleteFile(id)
    }

}
