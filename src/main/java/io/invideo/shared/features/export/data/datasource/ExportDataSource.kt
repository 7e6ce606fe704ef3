/*
 * Builds a file path inside a project's export directory and checks whether a path exists on the
 * file system. Path building is switched to the disk dispatcher; the existence check runs on the
 * caller's context.
 */
package io.invideo.shared.features.export.data.datasource

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import io.invideo.shared.libs.filedownloader.util.getFileSystem
import kotlinx.coroutines.withContext
import okio.Path.Companion.toPath

internal class ExportDataSource(
    private val appDispatchers: AppDispatchers,
    private val filePathProvider: FilePathProvider
) {

    suspend fun getExportFilePath(fileNameWithExtension: String, projectId: String): String {
        return withContext(appDispatchers.disk) {
            val exportDirPath = filePathProvider.getProjectExportDirPath(projectId)
            // For example, export directory "a/b" and name "v.mp4" resolve to "a/b/v.mp4".
            exportDirPath.toPath().resolve(fileNameWithExtension.toPath()).toString()
        }
    }

    fun isFileExist(path: String): Boolean {
        return getFileSystem().exists(path.toPath())
    }
}
