/*
 * Identifies one frame by its source URL and an integer timestamp.
 */
package io.invideo.shared.libs.media.thumbnailer

data class FrameId(val url: String, val timestamp: Int)
