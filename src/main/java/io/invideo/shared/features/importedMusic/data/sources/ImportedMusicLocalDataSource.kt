/*
 * Runs the imported-music SQLDelight queries on the disk dispatcher, so suspend callers never
 * block their own thread. Writes switch context with withContext, and the read turns the
 * select-all query into a Flow that re-runs and emits a fresh list whenever the table changes.
 */
package io.invideo.shared.features.importedMusic.data.sources

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.persistent.ImportedMusicEntity
import io.invideo.shared.database.persistent.PersistentDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ImportedMusicLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val persistentDatabase: PersistentDatabase,
) {

    suspend fun clearImportData() {
        withContext(appDispatchers.disk) {
            persistentDatabase.importedMusicEntityQueries.clear()
        }
    }

    fun getAllFiles(): Flow<List<ImportedMusicEntity>> {
        return persistentDatabase.importedMusicEntityQueries.selectAllEntries().asFlow().mapToList(appDispatchers.disk)
    }

    suspend fun addFiles(importedFiles: List<ImportedMusicEntity>) {
        withContext(appDispatchers.disk) {
            // One transaction makes the batch all-or-nothing and defers change notification to
            // commit, so getAllFiles emits once per batch rather than once per row.
            persistentDatabase.importedMusicEntityQueries.transaction {
                importedFiles.forEach {
                    persistentDatabase.importedMusicEntityQueries.insertMusic(it)
                }
            }
        }
    }

    suspend fun deleteFile(id: Long) {
        withContext(appDispatchers.disk) {
            persistentDatabase.importedMusicEntityQueries.deleteEntryById(id)
        }
    }
}
