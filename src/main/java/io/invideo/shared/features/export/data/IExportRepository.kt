/*
 * Declares the lookup that yields an export destination path and its existence flag.
 */
package io.invideo.shared.features.export.data

import io.invideo.shared.features.export.domain.ExportPathData

interface IExportRepository {
    suspend fun getExportFilePath(fileNameWithExtension: String, projectId: String): ExportPathData
}
