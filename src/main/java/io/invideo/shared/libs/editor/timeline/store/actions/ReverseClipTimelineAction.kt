/*
 * Timeline action data pairing a clip Identifier with a video path string, compared by value.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class ReverseClipTimelineAction(
    val clipId: Identifier,
    val videoPath: String
): TimelineAction()
