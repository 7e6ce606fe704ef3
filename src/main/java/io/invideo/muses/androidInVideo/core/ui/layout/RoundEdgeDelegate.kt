/*
 * Holds a corner radius and a fill color and applies them to a canvas in two steps. drawRoundRect
 * clips the canvas to a rounded rectangle the size of the canvas. fillRoundRect paints that same
 * rectangle in the stored color. Callers run the clip first so the fill and any later drawing stay
 * inside the rounded shape. The Path, RectF and Paint objects are fields that are reset on each
 * call.
 */
package io.invideo.muses.androidInvideo.core.ui.layout

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

class RoundEdgeDelegate : RoundEdgeDelegateImpl {

    companion object {
        const val DEFAULT_CORNER_RADIUS = 4f
    }

    private var rectPaint = Paint()
    /**
     * Holds an ARGB color int despite its name. It starts at 0, which is fully transparent, until
     * setColor is called.
     */
    private var backgroundPaint = 0

    private var clipPath = Path()
    private var rectBackgroundPath = Path()

    private var clipRectF = RectF()
    private var rectBackgroundRectF = RectF()

    override var cornerRadius: Float = DEFAULT_CORNER_RADIUS

    /**
     * SRC mode makes the fill replace the pixels beneath it instead of blending with them.
     */
    private val porterDuffXferMode = PorterDuffXfermode(PorterDuff.Mode.SRC)

    override fun drawRoundRect(canvas: Canvas) {
        clipPath.reset()

        clipRectF.top = 0f
        clipRectF.left = 0f
        clipRectF.right = canvas.width.toFloat()
        clipRectF.bottom = canvas.height.toFloat()
        clipPath.addRoundRect(clipRectF, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)
    }

    override fun fillRoundRect(canvas: Canvas) {
        rectPaint.color = backgroundPaint
        rectPaint.xfermode = porterDuffXferMode

        rectBackgroundRectF.top = 0f
        rectBackgroundRectF.left = 0f
        rectBackgroundRectF.right = canvas.width.toFloat()
        rectBackgroundRectF.bottom = canvas.height.toFloat()
        rectBackgroundPath.reset()
        rectBackgroundPath.addRect(rectBackgroundRectF, Path.Direction.CW)

        canvas.drawRoundRect(rectBackgroundRectF, cornerRadius, cornerRadius, rectPaint)
    }

    fun setColor(color: Int) {
        backgroundPaint = color
    }
}
