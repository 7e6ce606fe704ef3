/*
 * Export progress; OtaliaExporter passes the mean audio and video fraction, below 1.
 */
package io.invideo.shared.libs.media.exporter

data class ProgressExportEvent(var timeInSeconds: Double) : ExportEvent
