/*
 * Holds an export file path and a boolean flag about it.
 */
package io.invideo.shared.features.export.domain

data class ExportPathData(
        val exportPath: String,
        val isFileExist: Boolean
)
