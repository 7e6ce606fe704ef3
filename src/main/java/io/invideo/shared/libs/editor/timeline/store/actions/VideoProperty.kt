/*
 * Closed set of video property values; Volume, holding a float, is its only case.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

sealed class VideoProperty {
    data class Volume(val value: Float) : VideoProperty()
}
