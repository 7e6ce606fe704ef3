/*
 * Draws a fixed-size 48×48 dp card that shows five side-by-side vertical strips in one hue, each
 * darker than the last, followed by a rounded outline. The hue and saturation come from a base
 * color held in hsvColor, which is set from XML at construction or later through updateBaseColor;
 * each call to invalidate then repaints the strips. onDraw paints the strips above the card
 * background, and onDrawForeground adds the outlines on top. The isSelected state shrinks the
 * strips and moves them inward, and it also turns on the stroked outline.
 */
package io.invideo.muses.androidInvideo.core.ui.colorstripview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import com.google.android.material.card.MaterialCardView
import io.invideo.muses.androidInvideo.core.ui.R

class ColorStripView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(
    context, attrs, defStyleAttr
) {
    /**
     * Only its hue and saturation are used for drawing, copied into hsvColor whenever this
     * changes.
     */
    private var baseColor = Color.GRAY
    private var outerStrokeColor = Color.GRAY
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Hue, saturation and value of baseColor, shared by init, updateBaseColor and drawStrips; the
     * value entry is ignored when drawing.
     */
    private val hsvColor = FloatArray(HSV_ARRAY_SIZE)
    /**
     * Holds the color of the last strip drawn; before any drawing it is blue, which is why the
     * outer stroke defaults to blue.
     */
    private var fillColor = Color.BLUE
    private val strokePaint: Paint
    private val gapPaint: Paint
    private val cornerRadius: Float

    init {
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dp(context, STROKE_WIDTH)
        }

        gapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.TRANSPARENT
            strokeWidth = dp(context, STROKE_WIDTH)
        }
        // All sizes are given in dp and converted to pixels once here, so the paints do not depend
        // on the current selection state.
        cornerRadius = dp(context, CORNER_RADIUS)

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.ColorStripView, 0, 0)
        baseColor = attributes.getColor(R.styleable.ColorStripView_baseColor, Color.GRAY)
        // The fallback is fillColor, which is still Color.BLUE during construction.
        outerStrokeColor = attributes.getColor(R.styleable.ColorStripView_outerStrokeColor, fillColor)
        attributes.recycle()

        strokePaint.color = outerStrokeColor

        // Computes hsvColor for the first draw; without this, the strips would use an all-zero hue
        // and saturation until updateBaseColor was called.
        Color.colorToHSV(baseColor, hsvColor)
        invalidate()
    }

    /**
     * Takes a color string in the format accepted by Color.parseColor, such as "#RRGGBB"; an
     * unrecognised string throws IllegalArgumentException, and the current color is left
     * unchanged.
     */
    fun updateBaseColor(color: String) {
        baseColor = Color.parseColor(color)
        Color.colorToHSV(baseColor, hsvColor)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas) // Draw the background first
        requestLayout()
        drawStrips(canvas)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        requestLayout()
        drawGapStrokeRect(canvas)
        if (isSelected) {
            drawPerfectBlueStrokeRect(canvas)
        }
    }

    /**
     * Lays the strips out from left to right, each sharing its left edge with the previous strip's
     * right edge. Brightness drops by 0.1 per strip, from 1.0 down to about 0.6. Unselected, every
     * strip is 8 dp wide and 40 dp tall, starting at 4 dp, which gives x = 4..44 dp. Selected, the
     * strips start at 6 dp and are 36 dp tall; the first and last strips are 6 dp wide and the
     * middle three are 8 dp wide, so they cover 6 + 24 + 6 = 36 dp, a square.
     */
    private fun drawStrips(canvas: Canvas) {
        val height = if (isSelected) dp(context, SELECTED_BOX_HEIGHT) else dp(context, UNSELECTED_BOX_HEIGHT)
        var left = if (isSelected) dp(
            context,
            STRIP_SELECTED_MARGIN
        ) else dp(context, STRIP_UNSELECTED_MARGIN)
        var top = left
        var right =
            left + if (isSelected) dp(context, SELECTED_SINGLE_BOX_WIDTH) else dp(context, UNSELECTED_SINGLE_BOX_WIDTH)
        val bottom = top + height
        var value = COLOR_VALUE

        // The loop runs COLOR_COUNT times, but the rounded end is chosen with TOTAL_STRIP_COUNT;
        // both are 5, so the fifth strip gets the right-hand corners.
        for (i in 0 until COLOR_COUNT) {
            // A fresh array is used here so that the brightness override does not overwrite the
            // shared hsvColor.
            val hsv = FloatArray(HSV_ARRAY_SIZE)
            hsv[0] = hsvColor[0] // hue
            hsv[1] = hsvColor[1] // saturation
            hsv[2] = value // brightness
            fillColor = Color.HSVToColor(hsv)
            paint.color = fillColor
            when (i) {
                0 -> {
                    val leftRadii = floatArrayOf(
                        cornerRadius,
                        cornerRadius, // top-left corner
                        0f,
                        0f, // top-right corner
                        0f,
                        0f, // bottom-right corner
                        cornerRadius,
                        cornerRadius // bottom-left corner
                    )
                    val rect = RectF(left, top, right, bottom)
                    val path = Path()
                    path.addRoundRect(rect, leftRadii, Path.Direction.CW)
                    canvas.drawPath(path, paint)
                }
                TOTAL_STRIP_COUNT -1 -> {
                    val rightRadii = floatArrayOf(
                        0f,
                        0f, // top-left corner
                        cornerRadius,
                        cornerRadius, // top-right corner
                        cornerRadius,
                        cornerRadius, // bottom-right corner
                        0f,
                        0f // bottom-left corner
                    )
                    val rect = RectF(left, top, right, bottom)
                    val path = Path()
                    path.addRoundRect(rect, rightRadii, Path.Direction.CW)
                    canvas.drawPath(path, paint)
                }
                else->{
                    canvas.drawRect(
                        left,
                        top,
                        right,
                        bottom,
                        paint
                    )
                }
            }

            left = right
            // Sets the width of the next strip. Only when the strip about to be drawn is the last
            // one (i == 3) does it use the selected width; every other strip is 8 dp. That is why,
            // when selected, only the two end strips are narrowed to 6 dp.
            right = left + if (i == TOTAL_STRIP_COUNT - 2) if (isSelected) dp(context, SELECTED_SINGLE_BOX_WIDTH) else dp(context, UNSELECTED_SINGLE_BOX_WIDTH) else dp(context, UNSELECTED_SINGLE_BOX_WIDTH)

            value -= COLOR_VALUE_TO_DECREASE
        }
    }

    /**
     * Outlines the strip block with gapPaint, which is transparent and 2 dp wide. Unselected, it
     * spans 2..46 dp, a 44 dp square. Selected, it spans 4..44 dp: 4 + 4 + 3·8 + 2·6 for the right
     * edge, and 4 + 36 + 4 for the bottom.
     */
    private fun drawGapStrokeRect(canvas: Canvas) {
        val left = if (isSelected) dp(
            context,
            STROKE_SELECTED_MARGIN
        ) else dp(context, STROKE_UNSELECTED_MARGIN)
        val top = left
        val right =
            if (isSelected) left + dp(context, STROKE_SELECTED_MARGIN) + dp(
                context,
                UNMODIFIED_BOX_COUNT * UNSELECTED_SINGLE_BOX_WIDTH
            ) + dp(
                context,
                MODIFIED_BOX_COUNT * SELECTED_SINGLE_BOX_WIDTH
            ) else left + dp(
                context, STROKE_SELECTED_MARGIN
            ) + dp(
                context,
                UNSELECTED_BOX_HEIGHT
            )
        val bottom =
            top + (if (isSelected) dp(context, SELECTED_BOX_HEIGHT) else dp(context, UNSELECTED_BOX_HEIGHT)) + dp(
                context,
                STROKE_SELECTED_MARGIN
            )
        val rect = RectF(
            left,
            top,
            right,
            bottom
        )

        val path = Path()

        val radii = floatArrayOf(
            cornerRadius, cornerRadius, // top-left corner
            cornerRadius, cornerRadius, // top-right corner
            cornerRadius, cornerRadius, // bottom-right corner
            cornerRadius, cornerRadius  // bottom-left corner
        )

        // Add a rounded rect to the path with the given radii for each corner
        path.addRoundRect(rect, radii, Path.Direction.CW)

        // Draw the rounded path
        canvas.drawPath(path, gapPaint)
    }

    /**
     * Draws the stroke only when the view is selected, in outerStrokeColor, 2 dp wide and centred
     * on the path. It always uses the unselected sizes, so it spans 2..46 dp (2 + 4 + 40),
     * matching the unselected gap rectangle.
     */
    private fun drawPerfectBlueStrokeRect(canvas: Canvas) {
        val height = dp(context, UNSELECTED_BOX_HEIGHT)
        val left = dp(
            context, STROKE_UNSELECTED_MARGIN
        )
        val top = left
        val right = left + dp(context, STROKE_SELECTED_MARGIN) + height
        val bottom =
            top + height + dp(
                context,
                STROKE_SELECTED_MARGIN
            )
        val rect = RectF(
            left,
            top,
            right,
            bottom
        )

        val path = Path()

        val radii = floatArrayOf(
            cornerRadius, cornerRadius, // top-left corner
            cornerRadius, cornerRadius, // top-right corner
            cornerRadius, cornerRadius, // bottom-right corner
            cornerRadius, cornerRadius  // bottom-left corner
        )

        // Add a rounded rect to the path with the given radii for each corner
        path.addRoundRect(rect, radii, Path.Direction.CW)

        // Draw the rounded path
        canvas.drawPath(path, strokePaint)
    }

    private val viewWidth: Int
        get() = (dp(context, VIEW_WIDTH)).toInt()

    private val viewHeight: Int
        get() = (dp(context, VIEW_HEIGHT)).toInt()

    /**
     * Ignores the parent's measure specs and always reports 48×48 dp, truncated to whole pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * Converts a dp count to pixels using the display density of the given context.
     */
    private fun dp(context: Context?, dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), if (context != null && context.resources != null) context.resources.displayMetrics else null
        )
    }

    companion object {
        private const val HSV_ARRAY_SIZE = 3
        private const val TOTAL_STRIP_COUNT = 5
        private const val UNMODIFIED_BOX_COUNT = 3
        private const val MODIFIED_BOX_COUNT = 2
        private const val STROKE_WIDTH = 2
        private const val CORNER_RADIUS = 5
        private const val COLOR_COUNT = 5
        private const val COLOR_VALUE = 1.0f
        private const val COLOR_VALUE_TO_DECREASE = 0.1f
        private const val UNSELECTED_BOX_HEIGHT = 40
        private const val SELECTED_BOX_HEIGHT = 36
        private const val UNSELECTED_SINGLE_BOX_WIDTH = 8
        private const val SELECTED_SINGLE_BOX_WIDTH = 6
        private const val STROKE_UNSELECTED_MARGIN = 2
        private const val STROKE_SELECTED_MARGIN = 4
        private const val STRIP_UNSELECTED_MARGIN = 4
        private const val STRIP_SELECTED_MARGIN = 6
        private const val VIEW_WIDTH = 48
        private const val VIEW_HEIGHT = 48
    }
}
