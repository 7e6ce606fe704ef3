/*
 * Sent after both tracks finish and the temporary file is moved.
 */
package io.invideo.shared.libs.media.exporter

class SuccessExportEvent : ExportEvent
