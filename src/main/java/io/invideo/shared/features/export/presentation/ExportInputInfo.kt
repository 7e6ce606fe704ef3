/*
 * Holds the requested output extension, frame rate and resolution for an export.
 */
package io.invideo.shared.features.export.presentation

data class ExportInputInfo(
        val extension: String,
        val fps: Int,
        val res: Int
)
