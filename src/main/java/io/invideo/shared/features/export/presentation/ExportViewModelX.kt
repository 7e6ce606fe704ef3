/*
 * Translates media exporter events into ExportViewModel states, so the UI and the failure and
 * cancel telemetry follow the exporter's progress and outcome.
 */
package io.invideo.shared.features.export.presentation

import io.invideo.shared.features.export.domain.ExportPathData
import io.invideo.shared.libs.media.exporter.CancelledExportEvent
import io.invideo.shared.libs.media.exporter.ExportEvent
import io.invideo.shared.libs.media.exporter.FailureExportEvent
import io.invideo.shared.libs.media.exporter.ProgressExportEvent
import io.invideo.shared.libs.media.exporter.SuccessExportEvent

/**
 * A progress state carries the event's timeInSeconds. A success state uses the caller's pathData,
 * not the event. Any event type not listed falls back to Failure.
 */
fun ExportViewModel.dispatchExportEvent(exportEvent: ExportEvent, pathData: ExportPathData) {
    dispatchExportState(
        when (exportEvent) {
            is ProgressExportEvent ->
                ExportViewModel.ExportViewState.Progress(exportEvent.timeInSeconds)
            is SuccessExportEvent ->
                ExportViewModel.ExportViewState.Success(pathData)
            is FailureExportEvent ->
                ExportViewModel.ExportViewState.Failure
            is CancelledExportEvent ->
                ExportViewModel.ExportViewState.Cancelled
            else -> ExportViewModel.ExportViewState.Failure
        }
    )
}
