package io.invideo.muses.androidInVideo.mediatrim.trim

import android.content.res.Resources

/**
 * One handle of TrimSeekBarView: index 0 is the start thumb, 1 the end thumb. pos is the drawn
 * position in pixels, pValue the position a drag asks for, value the position on the
 * DEFAULT_SCALE_RANGE scale and lastTouchX where the finger last touched it.
 */
class Thumb(val index: Int) {
    var value: Float = 0f
    var pos: Float = 0f
    var pValue: Float = 0f
    var lastTouchX: Float = 0f

    companion object {
        private const val THUMB_HEIGHT_DP = 16

        /**
         * Height in pixels of the line drawn for each thumb.
         */
        val heightBitmap: Int
            get() = (THUMB_HEIGHT_DP * Resources.getSystem().displayMetrics.density).toInt()

        fun initThumbs(): Array<Thumb> = Array(2) { index -> Thumb(index) }
    }
}
