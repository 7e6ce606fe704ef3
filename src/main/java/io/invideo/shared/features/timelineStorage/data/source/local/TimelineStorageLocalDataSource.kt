/*
 * Wraps the timeline-storage SQLDelight database in suspend reads and writes, each run on the disk
 * dispatcher, plus a flow of all projects from the selectAllByRecentlyUpdated query. A project row
 * points to its timeline storage row through timelineId. createProject and deleteProject change
 * both rows inside one transaction, so neither row is left without the other. Single-row reads
 * fail when no row matches the id.
 */
package io.invideo.shared.features.timelineStorage.data.source.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.features.timelineStorage.data.createPathEntityHolder
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageDatabase
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class TimelineStorageLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val timelineStorageDatabase: TimelineStorageDatabase
) {
    suspend fun addToCache(timelineStorageEntity: TimelineStorageEntity) =
        withContext(appDispatchers.disk) {
            timelineStorageDatabase.timelineStorageEntityQueries.insert(timelineStorageEntity)
        }

    suspend fun getFromCache(id: String) =
        withContext(appDispatchers.disk) {
            // executeAsOne needs exactly one matching row and throws otherwise, so callers must
            // pass an id that exists.
            timelineStorageDatabase.timelineStorageEntityQueries.selectEntryById(id).executeAsOne()
        }

    suspend fun setPro(projectId: String, isPro: Boolean) =
        withContext(appDispatchers.disk) {
            // The generated query takes the new flag first and the project id second.
            timelineStorageDatabase.projectEntityQueries.setPro(isPro, projectId)
        }

    suspend fun setThumbnail(projectId: String, thumbnail: String) =
        withContext(appDispatchers.disk) {
            // createPathEntityHolder wraps the raw path string in the column's holder type before
            // the update.
            timelineStorageDatabase.projectEntityQueries.setThumbnail(
                createPathEntityHolder(thumbnail),
                projectId
            )
        }

    suspend fun createProject(
        project: PartialProjectEntity,
        timelineStorageEntity: TimelineStorageEntity
    ) =
        withContext(appDispatchers.disk) {
            // Both inserts share one transaction, so if the timeline insert throws, the project
            // row is rolled back as well.
            timelineStorageDatabase.transaction {
                val projectEntityQueries = timelineStorageDatabase.projectEntityQueries
                val timelineStorageEntityQueries = timelineStorageDatabase.timelineStorageEntityQueries

                projectEntityQueries.insert(
                    id = project.id,
                    thumbnail = project.thumbnail,
                    timelineId = project.timelineId,
                    isPro = project.isPro,
                    name = project.name,
                    metadata = project.metadata
                )
                timelineStorageEntityQueries.insert(timelineStorageEntity)
            }
        }

    suspend fun getProject(id: String) = withContext(appDispatchers.disk) {
        // Like getFromCache, this throws instead of returning null when the id is unknown.
        timelineStorageDatabase.projectEntityQueries.selectById(id).executeAsOne()
    }

    /**
     * This function does not suspend. Each time the queried tables change, the flow re-runs the
     * query and emits a new list, with mapToList doing that work on the disk dispatcher.
     */
    fun getProjectFromCache(): Flow<List<ProjectEntity>> =
        timelineStorageDatabase.projectEntityQueries.selectAllByRecentlyUpdated()
            .asFlow()
            .mapToList(appDispatchers.disk)

    suspend fun deleteProject(id: String) = withContext(appDispatchers.disk) {
        timelineStorageDatabase.transaction {
            val projectEntityQueries = timelineStorageDatabase.projectEntityQueries
            val timelineStorageEntityQueries =
                timelineStorageDatabase.timelineStorageEntityQueries

            // Look up the linked timeline before removing the project, then remove both rows
            val timelineId = projectEntityQueries.selectById(id).executeAsOne().timelineId
            // If no project has this id, executeAsOne above throws before either delete runs, and
            // the transaction leaves both tables untouched.
            projectEntityQueries.clearById(id)
            timelineStorageEntityQueries.clearById(timelineId)
        }
    }
}
