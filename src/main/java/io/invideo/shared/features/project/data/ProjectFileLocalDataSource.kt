/*
 * Deletes a project's directory on disk. The path comes from FilePathProvider, the file system
 * comes from FileSystemProvider, and the work runs on the disk dispatcher.
 */
package io.invideo.shared.features.project.data

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import kotlinx.coroutines.withContext
import okio.Path.Companion.toPath

class ProjectFileLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val filePathProvider: FilePathProvider,
    private val fileSystemProvider: FileSystemProvider,
) {

    suspend fun deleteProjectDir(projectId: String) {
        withContext(appDispatchers.disk) {
            val projectPath = filePathProvider.getProjectPath(projectId = projectId)
            val fileSystem = fileSystemProvider.fileSystem
            // okio's default mustExist is false, so a missing directory does not raise an error.
            fileSystem.deleteRecursively(projectPath.toPath())
        }
    }

}
