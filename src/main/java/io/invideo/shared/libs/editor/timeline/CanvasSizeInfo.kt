/*
 * Holds a canvas's original size and a current size that defaults to the original.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.Size

data class CanvasSizeInfo(
    val originalSize: Size,
    val currentSize: Size = originalSize,
)
