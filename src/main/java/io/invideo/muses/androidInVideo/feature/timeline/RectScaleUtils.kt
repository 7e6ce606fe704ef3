package io.invideo.muses.androidInVideo.feature.timeline

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/** Scales srcRect into destRect according to the scale type, centered in destRect.
 *
 *  All coordinates in these rects are expected to be relative to the parent
 *  view/layout.
 */
internal fun scaleCenter(
    srcRect: Rect?, destRect: Rect?, computedRect: Rect, crop: Boolean,
) = scaleCenter(
    srcRect, destRect,
    computedRect, if (crop) ScaleType.SCALE_CENTER_CROP else ScaleType.SCALE_CENTER_INSIDE
)

/** Scales srcRect into destRect according to the scale type, centered in destRect.
 *
 *  All coordinates in these rects are expected to be relative to the parent
 *  view/layout.
 */
internal fun scaleCenter(
    srcRect: Rect?, destRect: Rect?, computedRect: Rect, scaleType: ScaleType,
) = RectF().apply {
    // roundOut floors left and top and ceils right and bottom, so computedRect never ends up
    // smaller than the float result.
    scaleCenter(srcRect, destRect, this, scaleType)
}.roundOut(computedRect)

/** Scales srcRect into destRect according to the scale type, centered in destRect.
 *
 *  All coordinates in these rects are expected to be relative to the parent
 *  view/layout.
 */
internal fun scaleCenter(
    srcRect: Rect?, destRect: Rect?, computedRect: RectF, scaleType: ScaleType,
) {
    // A null source or destination leaves computedRect unchanged.
    srcRect ?: return
    destRect ?: return

    with(destRect) {
        val targetWidth = width()
        val targetHeight = height()
        val srcWidth = srcRect.width()
        val srcHeight = srcRect.height()
        // A source with zero width or height makes these ratios infinite or NaN.
        var scale = targetWidth.toFloat() / srcWidth.toFloat()
        val scaleHeight = targetHeight.toFloat() / srcHeight.toFloat()
        // Crop takes the larger ratio so the result covers destRect. Inside takes the smaller
        // ratio so it fits. SCALE_FIT_WIDTH falls to the width ratio.
        scale = when (scaleType) {
            ScaleType.SCALE_CENTER_CROP -> max(scale, scaleHeight)
            ScaleType.SCALE_CENTER_INSIDE -> min(scale, scaleHeight)
            ScaleType.SCALE_FIT_HEIGHT -> scaleHeight
            else -> scale
        }

        val resultingWidth = srcWidth * scale
        val resultingHeight = srcHeight * scale
        // Example: a 100x50 source in a 200x200 destination with INSIDE gives scale min(2, 4) = 2,
        // a 200x100 result, left 0, top 50.
        val left = (targetWidth - resultingWidth) / 2f
        val top = (targetHeight - resultingHeight) / 2f

        computedRect[left, top, left + resultingWidth] = top + resultingHeight
        // Offsets so far are relative to destRect. Shifting by its origin makes them
        // parent-relative.
        computedRect.offset(this.left.toFloat(), this.top.toFloat())
    }
}
