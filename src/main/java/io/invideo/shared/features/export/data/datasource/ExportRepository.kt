/*
 * Pairs the resolved export path with whether a file already exists there.
 */
package io.invideo.shared.features.export.data.datasource

import io.invideo.shared.features.export.data.IExportRepository
import io.invideo.shared.features.export.domain.ExportPathData

internal class ExportRepository(
    private val exportDataSource: ExportDataSource
) : IExportRepository {

    override suspend fun getExportFilePath(fileNameWithExtension: String, projectId: String): ExportPathData {
        val path = exportDataSource.getExportFilePath(fileNameWithExtension, projectId)

        // Existence is checked on the fully resolved path, not the bare file name.
        return ExportPathData(
            exportPath = path, isFileExist = exportDataSource.isFileExist(path)
        )
    }
}
