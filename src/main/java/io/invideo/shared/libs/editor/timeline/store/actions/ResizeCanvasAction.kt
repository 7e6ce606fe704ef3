/*
 * Timeline action data holding only the requested new canvas Size, compared by value.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Size

data class ResizeCanvasAction(
    val newCanvasSize: Size,
): TimelineAction()
