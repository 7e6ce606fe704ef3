/*
 * Carries what an export needs: the timeline, the path data from the repository, and the requested
 * output settings.
 */
package io.invideo.shared.features.export.domain

import io.invideo.shared.features.export.presentation.ExportInputInfo
import io.invideo.shared.libs.editor.timeline.Timeline

data class TimelineExportData(
    val timeline: Timeline,
    val pathData: ExportPathData,
    val exportInputInfo: ExportInputInfo,
)
