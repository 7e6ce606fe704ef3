/*
 * Marker events for an export that ends without success; they carry no data beyond their type.
 */
package io.invideo.shared.libs.media.exporter

/**
 * What an export reports: progress, then success, failure or cancellation.
 */
interface ExportEvent

class FailureExportEvent : ExportEvent

class CancelledExportEvent : ExportEvent
