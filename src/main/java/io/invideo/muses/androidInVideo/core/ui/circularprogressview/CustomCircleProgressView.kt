/*
 * Draws a square circular progress indicator: a full grey ring with a coloured arc over it that
 * starts at the top and sweeps clockwise by the current percentage. Paints are built once in init
 * from styleable attributes, with defaults when an attribute is absent. onMeasure forces a square,
 * onSizeChanged derives the radius, and onLayout turns it into inset drawing bounds.
 * animateProgress picks the arc paint from the sign of the value, stores the new percentage and
 * invalidates so onDraw repaints with it.
 */
package io.invideo.muses.androidInvideo.core.ui.circularprogressview

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.withStyledAttributes
import io.invideo.muses.androidInvideo.core.ui.R
import kotlin.math.min

class CustomCircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val ARC_FULL_ROTATION_DEGREE = 360
        const val PERCENTAGE_DIVIDER = 100.0
        const val PERCENTAGE_VALUE_HOLDER = "percentage"
        const val START_ANGLE = 270f
        const val SWEEP_ANGLE = 360f
        const val RADIUS_INSET = 8f
        const val DEFAULT_STROKE_WIDTH = 4f
        const val DEFAULT_POSITIVE_ARC_COLOR = Color.BLUE
        const val DEFAULT_NEGATIVE_ARC_COLOR = Color.WHITE
        const val DEFAULT_NORMAL_CIRCLE_STROKE_COLOR = Color.GRAY
    }

    /**
     * Whole-number percentage, normally 0 to 100, that drives the sweep of the inner arc.
     */
    private var currentPercentage = 0

    private var radius = 0f

    private val arcBounds = RectF()

    private var normalCirclePaint: Paint
    private var positiveArcPaint: Paint
    private var negativeArcPaint: Paint
    private lateinit var arcPaint: Paint

    /**
     * Converts the percentage to a sweep in degrees, e.g. 25 becomes 360 * (25 / 100.0) = 90f, a
     * quarter ring; a negative percentage gives a negative sweep.
     */
    private val percentageToFill get() = (ARC_FULL_ROTATION_DEGREE * (currentPercentage / PERCENTAGE_DIVIDER)).toFloat()

    init {
        normalCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        positiveArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
        negativeArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
        context.withStyledAttributes(
            attrs,
            R.styleable.CustomCircleProgressView,
            0, 0
        ) {
            // The default is 4dp converted to pixels, e.g. 8px at a density of 2.
            val strokeWidth =
                getDimension(R.styleable.CustomCircleProgressView_strokeWidth, DEFAULT_STROKE_WIDTH * resources.displayMetrics.density)

            normalCirclePaint.apply {
                setStrokeWidth(strokeWidth)
                color = getColor(
                    R.styleable.CustomCircleProgressView_normalStrokeColor,
                    DEFAULT_NORMAL_CIRCLE_STROKE_COLOR
                )
            }

            positiveArcPaint.apply {
                setStrokeWidth(strokeWidth)
                color = getColor(
                    R.styleable.CustomCircleProgressView_positiveArcColor,
                    DEFAULT_POSITIVE_ARC_COLOR
                )
                // Makes the positive paint the initial arc paint so onDraw has one before
                // animateProgress is ever called.
                arcPaint = this
            }

            negativeArcPaint.apply {
                setStrokeWidth(strokeWidth)
                color = getColor(
                    R.styleable.CustomCircleProgressView_negativeArcColor,
                    DEFAULT_NEGATIVE_ARC_COLOR
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Set the radius to be half of the smaller dimension of the view
        radius = (min(w, h) / 2.0f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measured size from super is replaced just below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Get the size of the view (the smallest dimension of the two)
        val size = min(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
        // Set the dimensions of the view to be the calculated size
        val desiredWidth = size
        val desiredHeight = desiredWidth
        // Takes the smaller of the two spec sizes for both sides, e.g. 300x200 becomes 200x200.
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The radius comes from onSizeChanged, which runs before onLayout during layout. An inset
        // of radius / 8 keeps the stroke inside the view, e.g. a 200px view gives radius 100,
        // inset 12.5 and bounds 12.5 to 187.5.
        val inset = radius / RADIUS_INSET
        // Set the bounds of the canvas for drawing the circle
        arcBounds.set(inset, inset, radius * 2 - inset, radius * 2 - inset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background ring is drawn first so the progress arc paints over it.
        drawBackgroundArc(canvas)
        drawInnerArc(canvas)
    }

    private fun drawBackgroundArc(canvas: Canvas) {
        // Starts at 270 degrees, the top in Android's clockwise angle system, and covers a full
        // 360 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, normalCirclePaint)
    }

    private fun drawInnerArc(canvas: Canvas) {
        canvas.drawArc(arcBounds, START_ANGLE, percentageToFill, false, arcPaint)
    }

    fun animateProgress(progressValue: Float) {
        // Zero and negative values both select the negative paint.
        arcPaint = if (progressValue > 0) positiveArcPaint else negativeArcPaint
        val progressAnimation =
            PropertyValuesHolder.ofFloat(PERCENTAGE_VALUE_HOLDER, currentPercentage.toFloat(), progressValue)

        val progressAnimator = ValueAnimator()
        progressAnimator.setValues(progressAnimation)
        // With zero duration the animator moves straight to the end value instead of stepping
        // through the frames between.
        progressAnimator.duration = 0L
        // Each update truncates the animated float to an int, e.g. 42.7 becomes 42, and then
        // invalidates the view so the new sweep is redrawn.
        progressAnimator.addUpdateListener { updatedAnimation ->
            currentPercentage = (updatedAnimation.getAnimatedValue(PERCENTAGE_VALUE_HOLDER) as Float).toInt()

            invalidate()
        }
        progressAnimator.start()
    }
}
