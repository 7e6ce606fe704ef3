/*
 * Two flags passed to timeline operations: hanging layers and auto-transform.
 */
package io.invideo.shared.libs.editor.timeline.store

data class TimelineOperationConfig(
    val allowHangingLayers: Boolean,
    val autoTransform: Boolean
)
