/*
 * Draws a horizontal ruler of evenly spaced tick marks between a minimum and a maximum value, with
 * optional value labels and a dot over the zero mark. Construction reads the XML attributes, fixes
 * the vertical tick positions and computes a cell count. setScale and setRange replace the bounds,
 * recompute that count and invalidate. onMeasure sizes the view from the cell count and tick gap.
 * onDraw walks from the minimum to the maximum in steps of getUnitIncrement and hands each tick to
 * drawRuler, which picks a labelled section line, a mid-section line or a normal line.
 */
package io.invideo.muses.androidInvideo.core.ui.customseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import io.invideo.muses.androidInvideo.core.ui.R
import java.math.BigDecimal
import kotlin.math.abs
import kotlin.ranges.ClosedRange

class RulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val VAL_0f = 0.0f
        private const val VAL_8f = 8.0f
        private const val DEFAULT_MIN_VALUE = 0.0f
        private const val DEFAULT_MAX_VALUE = 100.0f
        private const val DEFAULT_DOT_RADIUS = 3.0f
        private const val DEFAULT_NORMAL_LINE_COLOR = Color.GRAY
        private const val DEFAULT_SECTION_LINE_COLOR = Color.WHITE
        private const val DEFAULT_DOT_COLOR = Color.WHITE
        private const val DEFAULT_LINE_HEIGHT = 10.0f
        private const val DEFAULT_TEXT_SIZE = 13.0f
        private const val DEFAULT_IS_TEXT_VISIBLE = false
        private const val DEFAULT_UNIT_INCREMENT = 1.0f
        private const val DEFAULT_RULER_DIVIDER = 5.0f

        private const val PADDING_MEDIUM = 16.0f
        private const val PADDING_SMALL = 8.0f
        private const val PADDING_X_SMALL = 4.0f
        /**
         * Cell counts that are below this number, or not a multiple of it, make isInDecimal return
         * true.
         */
        private const val UNDISTURBED_CELL_COUNT = 5
        /**
         * Upper limits on the cell count when the scale has whole steps: 40 when the range crosses
         * zero, otherwise 20.
         */
        private const val MIN_DEFINED_CELL_COUNT = 20
        private const val MAX_DEFINED_CELL_COUNT = 40
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val normalLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sectionLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var dotMargin = PADDING_X_SMALL
    private var defaultDotRadius = DEFAULT_DOT_RADIUS
    private var lineGap = PADDING_SMALL
    private var maxIndicatorValue = DEFAULT_MAX_VALUE
    private var normalLineHeight = DEFAULT_LINE_HEIGHT
    private var sectionLineHeight = DEFAULT_LINE_HEIGHT
    private var textColor = DEFAULT_NORMAL_LINE_COLOR
    private var lineMargin = PADDING_MEDIUM
    private var textSuffix = ""
    private var textMargin = 0.0f
    private var unitIncrement = 0.0f
    private var rulerDivider = 0.0f
    private var minIndicatorValue = 0.0f
    private var showText = DEFAULT_IS_TEXT_VISIBLE

    /**
     * Number of intervals between ticks; it sets the measured width and the drawing step, and is
     * recomputed whenever the bounds change.
     */
    private var noOfCells = 0
    private var normalLineStartY = 0.0f
    private var normalLineStopY = 0.0f
    private var sectionLineStartY = 0.0f
    private var sectionLineStopY = 0.0f

    /**
     * The Y positions are derived only after the text size and line heights have been read from
     * the attributes, so this order must stay.
     */
    init {
        textSuffix = ""
        textMargin = PADDING_X_SMALL
        unitIncrement = DEFAULT_UNIT_INCREMENT
        rulerDivider = DEFAULT_RULER_DIVIDER

        val array =
            context.obtainStyledAttributes(attrs, R.styleable.RulerView, 0, 0)

        minIndicatorValue =
            array.getFloat(R.styleable.RulerView_minIndicatorValue, DEFAULT_MIN_VALUE)
        maxIndicatorValue =
            array.getFloat(R.styleable.RulerView_maxIndicatorValue, DEFAULT_MAX_VALUE)

        normalLinePaint.color =
            array.getColor(R.styleable.RulerView_normalLineColor, DEFAULT_NORMAL_LINE_COLOR)
        normalLinePaint.strokeWidth =
            array.getDimension(R.styleable.RulerView_normalLineStrokeWidth, 2.0f)
        normalLineHeight =
            array.getDimension(R.styleable.RulerView_normalLineHeight, DEFAULT_LINE_HEIGHT)

        sectionLinePaint.color =
            array.getColor(R.styleable.RulerView_sectionLineColor, DEFAULT_SECTION_LINE_COLOR)
        dotPaint.color =
            array.getColor(R.styleable.RulerView_dotColor, DEFAULT_DOT_COLOR)
        sectionLinePaint.strokeWidth =
            array.getDimension(R.styleable.RulerView_sectionLineStrokeWidth, 2.0f)
        sectionLineHeight =
            array.getDimension(R.styleable.RulerView_sectionLineHeight, DEFAULT_LINE_HEIGHT)

        lineGap = array.getDimension(R.styleable.RulerView_lineGap, PADDING_SMALL)

        textColor = array.getColor(R.styleable.RulerView_textColor, DEFAULT_NORMAL_LINE_COLOR)
        textPaint.textSize = array.getDimension(R.styleable.RulerView_android_textSize, DEFAULT_TEXT_SIZE)
        if (array.hasValue(R.styleable.RulerView_textSuffix))
            textSuffix = array.getString(R.styleable.RulerView_textSuffix).orEmpty()
        showText = array.getBoolean(R.styleable.RulerView_showText, DEFAULT_IS_TEXT_VISIBLE)

        unitIncrement =
            array.getFloat(R.styleable.RulerView_unitIncrement, DEFAULT_UNIT_INCREMENT)
        rulerDivider =
            array.getFloat(R.styleable.RulerView_rulerDivider, DEFAULT_RULER_DIVIDER)

        array.recycle()

        textPaint.textAlign = Paint.Align.CENTER
        lineMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            PADDING_MEDIUM,
            context.resources.displayMetrics
        )
        textMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4.0f,
            context.resources.displayMetrics
        )
        dotMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4.0f,
            context.resources.displayMetrics
        )

        val base = lineMargin + textPaint.textSize
        // Normal lines start lower by the height difference, so both kinds share a bottom edge.
        // For example, with base 60, section height 20 and normal height 10, normal lines span
        // 70..80 and section lines span 60..80.
        normalLineStartY = base + (sectionLineHeight - normalLineHeight)
        normalLineStopY = normalLineStartY + normalLineHeight
        sectionLineStartY = lineMargin + textPaint.textSize
        sectionLineStopY = sectionLineStartY + sectionLineHeight

        noOfCells = getCellCount()
        invalidate()
    }

    /**
     * The measure specs are ignored. For example, 20 cells with an 8px gap give a width of 160px;
     * the height fits two section heights, the text size and two text margins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            (noOfCells * lineGap).toInt(),
            (sectionLineHeight * 2 + textPaint.textSize + (2 * textMargin)).toInt()
        )
    }

    override fun onDraw(canvas: Canvas) {
        // This local value shadows the field: it is the value step per tick, e.g. (100 - 0) / 20
        // cells = 5.
        val unitIncrement = getUnitIncrement()
        val isInDecimal = isInDecimal()
        var incrementer = VAL_0f
        // incrementer counts ticks and sets each tick's x position as incrementer * lineGap, while
        // value carries the scale value.
        var value = minIndicatorValue
        // The loop ends only once value passes the maximum. For 0..100 with step 5, it draws 21
        // ticks at indices 0..20.
        do {
            if (value <= maxIndicatorValue) {
                drawRuler(
                    canvas,
                    if (isInDecimal) value else incrementer,
                    value,
                    incrementer
                )
                // Adding through BigDecimal built from the string forms keeps repeated steps from
                // piling up float rounding error. That matters for the exact-zero and modulo
                // checks in drawRuler and drawSectionLine, and for keeping the last tick at or
                // below the maximum.
                val decValue = BigDecimal(value.toString()).add(BigDecimal(unitIncrement.toString())).toFloat()
                value = decValue
            } else {
                super.onDraw(canvas)
                return
            }
            incrementer += 1.0f
        } while (true)
    }

    /**
     * @param incrementer To draw decimal values, custom logic will be given
     * @param interval Used to get the interval distance
     * @param value Used to add the actual text
     * */
    private fun drawRuler(canvas: Canvas, incrementer: Float, value: Float, interval: Float) {
        // This uses the unitIncrement field (from the attribute or setScale), not the per-tick
        // step. With the defaults 5 * 1 = 5: indices 0, 10 and 20 get labelled section lines, 5
        // and 15 get mid lines, and all others get normal lines.
        val divider = rulerDivider * unitIncrement
        if (incrementer % (divider * 2) == 0f) {
            drawValueText(canvas, value, interval)
            drawSectionLine(canvas, value, interval)
        } else if (incrementer % divider == 0f) {
            drawMidSectionLine(canvas, interval)
        } else {
            drawNormalLine(canvas, interval)
        }
    }


    private fun drawNormalLine(canvas: Canvas, interval: Float) {
        canvas.drawLine(
            interval * lineGap,
            normalLineStartY,
            interval * lineGap,
            normalLineStopY,
            normalLinePaint
        )
    }

    private fun drawSectionLine(canvas: Canvas, value: Float, interval: Float) {
        // The dot is drawn only at a value of exactly zero, dotMargin above the top of the section
        // line.
        if (value == VAL_0f) {
            canvas.drawCircle(
                lineGap * interval,
                sectionLineStartY - dotMargin,
                defaultDotRadius,
                dotPaint
            )
        }
        canvas.drawLine(
            lineGap * interval,
            sectionLineStartY,
            lineGap * interval,
            sectionLineStopY,
            sectionLinePaint
        )
    }

    /**
     * Uses the shorter normal-line span but the section paint, so it differs from a normal tick
     * only in colour and stroke.
     */
    private fun drawMidSectionLine(
        canvas: Canvas,
        interval: Float
    ) {
        canvas.drawLine(
            lineGap * interval,
            normalLineStartY,
            lineGap * interval,
            normalLineStopY,
            sectionLinePaint
        )
    }

    private fun drawValueText(canvas: Canvas, value: Float, interval: Float) {
        if (!showText) return
        // The text comes from Float.toString, so whole values appear as "10.0" followed by the
        // suffix.
        val xValue = "$value$textSuffix"
        val xCoordinate = lineGap * interval
        // The baseline sits one text size below the top; the CENTER alignment set in init centres
        // the label over its tick.
        val yCoordinate = textPaint.textSize
        textPaint.color = textColor
        canvas.drawText(xValue, xCoordinate, yCoordinate, textPaint)
    }

    /**
     * @param minValue Lowest value of the scale
     * @param maxValue Highest value of the scale
     * @param unitIncrement Step between two values of the scale
     * */
    fun setScale(minValue: Float, maxValue: Float, unitIncrement: Float) {
        minIndicatorValue = minValue
        maxIndicatorValue = maxValue
        this.unitIncrement = unitIncrement
        noOfCells = getCellCount()
        invalidate()
    }

    /**
     * @param range as a closed range
     * */
    fun setRange(range: ClosedRange<Float>) {
        minIndicatorValue = range.start
        maxIndicatorValue = range.endInclusive
        noOfCells = getCellCount()
        invalidate()
    }

    /**
     * The count from strideUnderestimatedCount is returned unchanged when it counts as decimal;
     * otherwise it is capped at 40 or 20. For example, if that count were 100 for 0..100, it is a
     * multiple of 5 with a whole step of 1, so it is capped to 20 and the step becomes 5.
     */
    private fun getCellCount(): Int {
        val updatedValue = strideUnderestimatedCount(
            BigDecimal(minIndicatorValue.toString()),
            BigDecimal(maxIndicatorValue.toString()),
            BigDecimal(unitIncrement.toString())
        )
        return if (isInDecimal(updatedValue)) {
            updatedValue
        } else {
            val countValue = if (minIndicatorValue < VAL_0f && maxIndicatorValue > VAL_0f) {
                MAX_DEFINED_CELL_COUNT
            } else {
                MIN_DEFINED_CELL_COUNT
            }
            updatedValue.coerceAtMost(countValue)
        }
    }

    /**
     * True when the count is not a multiple of 5, is below 5, or gives a non-whole step. For
     * example, 0..1 with 10 cells gives a step of 0.1, so this returns true; 0 cells also returns
     * true.
     */
    private fun isInDecimal(
        noOfCell: Int = noOfCells
    ): Boolean {
        return (noOfCell % UNDISTURBED_CELL_COUNT != VAL_0f.toInt() ||
                noOfCell < UNDISTURBED_CELL_COUNT ||
                !(getUnitIncrement(noOfCell) % 1 == VAL_0f))
    }

    fun getUnitIncrement(noOfCell: Int = noOfCells): Float {
        // Equal bounds give a step of 1 rather than 0, since a zero step would never move onDraw's
        // value past the maximum.
        return if (maxIndicatorValue == minIndicatorValue) {
            1.0f
        } else {
            (maxIndicatorValue - minIndicatorValue) / noOfCell
        }
    }

    /**
     * Pixel distance between neighbouring ticks.
     */
    fun getIndicatorIntervalWidth(): Float = lineGap

    fun getMaxValue(): Float = maxIndicatorValue

    fun getMinValue(): Float = minIndicatorValue

    fun getTextSuffix(): String = textSuffix
}
