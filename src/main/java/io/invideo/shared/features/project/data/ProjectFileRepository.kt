/*
 * Repository implementation that forwards directory deletion straight to the local data source,
 * adding no logic of its own.
 */
package io.invideo.shared.features.project.data

import io.invideo.shared.features.project.domain.IProjectFileRepository

class ProjectFileRepository(
    private val projectFileLocalDataSource: ProjectFileLocalDataSource,
) : IProjectFileRepository {

    override suspend fun deleteProjectDir(projectId: String) {
        projectFileLocalDataSource.deleteProjectDir(projectId)
    }
}
