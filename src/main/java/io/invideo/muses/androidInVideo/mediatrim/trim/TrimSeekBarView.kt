/*
 * Draws a trim selector: a white rounded frame between two handles across the view, with shaded
 * areas outside it and the start and end times in small labels. A touch near a handle drags that
 * handle, a touch between the handles slides the whole window, and a tap without movement asks for
 * a seek. Pixel positions become durations against the total passed to setDuration, and the
 * listener gets start and end on every move and once when the drag ends. The first onMeasure puts
 * the handles at the two edges, and thumbSep is only refreshed while drawing.
 */
package io.invideo.muses.androidInVideo.mediatrim.trim

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import io.invideo.muses.androidInVideo.mediatrim.util.SeekerUpdateListener
import io.invideo.muses.androidInVideo.mediatrim.util.TrimMediaListener
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.core.ui.base.dpToPixelFloat
import java.util.Locale
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.times
import io.invideo.muses.androidInVideo.mediatrim.R as TrimR

/**
 * Needs a non-null AttributeSet, because the styled attributes are read from it in init.
 */
class TrimSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Size defaults are in dp and are turned into pixels in init, unless a layout attribute
     * overrides them.
     */
    companion object {
        const val DEFAULT_OUTER_TOUCH_RANGE = 25f
        const val DEFAULT_INNER_TOUCH_RANGE = 10f
        const val DEFAULT_PADDING_FROM_HANDLE_BAR = 0
        const val DEFAULT_CORNER_RADIUS = 4f
        const val THUMB_STROKE_WIDTH = 2f
        const val DEFAULT_BOUNDARY_HEIGHT = 40
        const val DEFAULT_BORDER_HORIZONTAL = 6f
        const val DEFAULT_BORDER_VERTICAL = 2f
        const val DEFAULT_INNER_BORDER_WIDTH = 1.5f
        const val SHADOW_COLOR_ALPHA = 177
        const val DEFAULT_SHADOW_SHOWN = true
        /**
         * Shortest trim allowed while dragging a handle; minSpacing turns it into pixels.
         */
        val DEFAULT_MIN_TRIM_DURATION = 0.4.seconds
        const val DEFAULT_SCALE_RANGE = 100f
    }

    /**
     * Gets tap-to-seek times from ACTION_UP when no drag happened.
     */
    private var seekerUpdateListener: SeekerUpdateListener? = null
    /**
     * Touch and handle positions are clamped to mPixelRangeMin..mPixelRangeMax, which is 0 up to
     * the measured width.
     */
    private var mPixelRangeMin = 0f
    private var mPixelRangeMax = 0f
    /**
     * Pixel gap between the two handles, written only in drawThumbs; getDurationAtX and window
     * sliding read whatever value the last draw left.
     */
    private var thumbSep = 0f
    private var mMaxWidth = 0f
    private var mScaleRangeMax = 0f
    /**
     * Makes the first onMeasure put the handles at the edges; a setThumbs call made before that
     * measure is overwritten.
     */
    private var mFirstRun = false
    private var trimMediaListener: TrimMediaListener? = null
    private var mTotalDuration: Duration = 0.seconds
    /**
     * Current trim start and end; onSeekThumbs keeps startTs before endTs when a handle moves.
     */
    private var startTs: Duration = 0.seconds
    private var endTs: Duration = 0.seconds

    private val mShadow = Paint()
    private val mThumbPaint = Paint()
    private val mBorderPaint = Paint()
    private val mInnerBorderPaint = Paint()
    private val textPaint = Paint()
    private val bkgPaint = Paint()

    private val borderPath = Path()

    private val thumbs = Thumb.initThumbs()

    private var cornerRadius: Float = DEFAULT_CORNER_RADIUS
    private var thumbStrokeWidth: Float = THUMB_STROKE_WIDTH
    private var shouldShowShadow: Boolean = DEFAULT_SHADOW_SHOWN
    private var mHeightTimeLine = 0
    private var minTrimDuration = DEFAULT_MIN_TRIM_DURATION
    /**
     * Minimum trim as pixels, worked out again on every read, e.g. 0.4 s on a 1000 px view of a 10
     * s clip gives 40 px.
     */
    private val minSpacing
        get() = (minTrimDuration * mPixelRangeMax.toDouble() / mTotalDuration).toFloat()
    private var borderHorizontalWidth: Float = DEFAULT_BORDER_HORIZONTAL
    private var borderVerticalWidth: Float = DEFAULT_BORDER_VERTICAL
    private var innerBorderWidth = DEFAULT_INNER_BORDER_WIDTH

    private var rect = RectF()
    private var leftTextRect = RectF()
    private var rightTextRect = RectF()

    private val textPaddingHorizontal = resources.getDimension(R.dimen.padding_xx_small)
    private val textPaddingVertical = resources.getDimension(R.dimen.padding_xx_small)

    private var viewTouchSlop = 0
    private var boundaryHeight = 0
    private var mThumbHeight = 0f
    private var paddingFromHandle: Int = DEFAULT_PADDING_FROM_HANDLE_BAR
    private var outerThumbTouchRange = 0f
    private var innerThumbTouchRange = 0f

    /**
     * Reads every attribute, falling back to the dp defaults, and recycles the TypedArray before
     * initialise sets up the paints.
     */
    init {
        viewTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        val array = context
            .obtainStyledAttributes(attrs, TrimR.styleable.TrimSeekBarView, 0, 0).apply {
                boundaryHeight = getDimensionPixelSize(
                    TrimR.styleable.TrimSeekBarView_borderHeight,
                    context.dpToPx(DEFAULT_BOUNDARY_HEIGHT)
                )
                cornerRadius = getDimension(
                    TrimR.styleable.TrimSeekBarView_borderCornerRadius,
                    context.dpToPixelFloat(DEFAULT_CORNER_RADIUS)
                )
                thumbStrokeWidth = getDimension(
                    TrimR.styleable.TrimSeekBarView_thumbStrokeSize,
                    context.dpToPixelFloat(THUMB_STROKE_WIDTH)
                )
                paddingFromHandle = getDimensionPixelSize(
                    TrimR.styleable.TrimSeekBarView_paddingFromThumb,
                    context.dpToPx(DEFAULT_PADDING_FROM_HANDLE_BAR)
                )
                shouldShowShadow =
                    getBoolean(TrimR.styleable.TrimSeekBarView_showShadow, DEFAULT_SHADOW_SHOWN)
                outerThumbTouchRange =
                    getDimension(
                        TrimR.styleable.TrimSeekBarView_outerThumbTouchRange,
                        context.dpToPixelFloat(DEFAULT_OUTER_TOUCH_RANGE)
                    )
                innerThumbTouchRange = getDimension(
                    TrimR.styleable.TrimSeekBarView_innerThumbTouchRange,
                    context.dpToPixelFloat(DEFAULT_INNER_TOUCH_RANGE)
                )
                innerBorderWidth = getDimension(
                    TrimR.styleable.TrimSeekBarView_innerBorderWidth,
                    context.dpToPixelFloat(DEFAULT_INNER_BORDER_WIDTH)
                )
                borderHorizontalWidth = getDimension(
                    TrimR.styleable.TrimSeekBarView_borderHorizontalWidth,
                    context.dpToPixelFloat(DEFAULT_BORDER_HORIZONTAL)
                )
                borderVerticalWidth = getDimension(
                    TrimR.styleable.TrimSeekBarView_borderVerticalWidth,
                    context.dpToPixelFloat(DEFAULT_BORDER_VERTICAL)
                )
            }
        array.recycle()
        initialise()
    }

    /**
     * Sets up the paint objects and first-run state; boundaryHeight must already be read, because
     * it becomes the timeline height.
     */
    private fun initialise() {

        mThumbHeight = Thumb.heightBitmap.toFloat()
        mScaleRangeMax = DEFAULT_SCALE_RANGE //100f
        mHeightTimeLine = boundaryHeight
        isFocusable = true
        isFocusableInTouchMode = true
        mFirstRun = true
        // When shading is off, mShadow keeps default settings and drawShadow is never called.
        if (shouldShowShadow) {
            mShadow.isAntiAlias = true
            mShadow.color = ContextCompat.getColor(context, TrimR.color.shadow_color)
            mShadow.alpha = SHADOW_COLOR_ALPHA
        }
        with(mBorderPaint) {
            style = Paint.Style.FILL
            color = Color.WHITE
            isAntiAlias = true
        }
        with(mThumbPaint) {
            style = Paint.Style.STROKE
            color = Color.BLACK
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = thumbStrokeWidth
        }
        with(mInnerBorderPaint) {
            style = Paint.Style.STROKE
            color = Color.BLACK
            isAntiAlias = true
            strokeWidth = innerBorderWidth
        }
        mMaxWidth = thumbs[1].pos - thumbs[0].pos

        textPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            textSize = resources.getDimension(R.dimen._8sp)
        }
        bkgPaint.color = ContextCompat.getColor(context, R.color.black_40)
    }

    /**
     * Height is the frame height plus vertical padding; width is whatever the spec allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewWidth = resolveSizeAndState(
            suggestedMinimumWidth + paddingLeft + paddingRight,
            widthMeasureSpec, 1
        )
        val viewHeight = resolveSizeAndState(
            boundaryHeight + paddingTop + paddingBottom,
            heightMeasureSpec, 1
        )
        setMeasuredDimension(mViewWidth, viewHeight)
        mPixelRangeMin = 0f
        // The whole measured width is the pixel range for handle positions and duration
        // conversion.
        mPixelRangeMax = mViewWidth.toFloat()
        if (mFirstRun) {
            // With two thumbs, index 0 gets value 0 at x 0 and index 1 gets value 100 at the full
            // width.
            for (i in thumbs.indices) {
                val th = thumbs[i]
                th.value = mScaleRangeMax * i / 1f
                th.pos = mPixelRangeMax * i / 1f
            }
            mFirstRun = false
        }
    }

    /**
     * Draw order matters: shading first, then the frame and handles over it, then the labels on
     * top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //Draw shaded areas
        if (shouldShowShadow) {
            drawShadow(canvas)
        }
        drawBoundary(canvas)
        drawThumbs(canvas)
        drawThumbDurations(canvas)
    }

    /**
     * Shades the area left of the first handle and right of the second; the part between them
     * stays clear.
     */
    private fun drawShadow(canvas: Canvas) {
        thumbs.forEachIndexed { i, th ->
            when (i) {
                0 -> {
                    val xLeft: Float = th.pos + paddingLeft
                    // Nothing is shaded on the left while the first handle sits at the range
                    // start.
                    if (xLeft > mPixelRangeMin) {
                        val mLeftShadow = Rect(
                            paddingFromHandle, 0, xLeft.toInt() + paddingFromHandle,
                            mHeightTimeLine
                        )
                        canvas.drawRect(mLeftShadow, mShadow)
                    }
                }

                1 -> {
                    val xRight: Float = th.pos - paddingRight
                    if (xRight < mPixelRangeMax) {
                        val mRightShadow = Rect(
                            xRight.toInt() - paddingFromHandle, 0,
                            mViewWidth - paddingFromHandle, mHeightTimeLine
                        )
                        canvas.drawRect(mRightShadow, mShadow)
                    }
                }
            }
        }
    }

    /**
     * Draws each handle as a vertical line centred in the frame's side border, thumb-height tall
     * and centred vertically.
     */
    private fun drawThumbs(canvas: Canvas) {
        val leftThumb = thumbs[0]
        val rightThumb = thumbs[1]
        val left: Float = leftThumb.pos + paddingLeft + borderHorizontalWidth / 2
        val right: Float = rightThumb.pos - paddingRight - borderHorizontalWidth / 2
        val top: Float = mHeightTimeLine / 2f - mThumbHeight / 2f
        val bottom = (mHeightTimeLine / 2f + mThumbHeight / 2f)

        // This is the only place thumbSep is written, so window sliding and getDurationAtX use the
        // gap seen at the last draw.
        thumbSep = thumbs[1].pos - thumbs[0].pos
        canvas.drawLine(left, top, left, bottom, mThumbPaint)
        canvas.drawLine(right, top, right, bottom, mThumbPaint)
    }

    /**
     * The start label hangs inside the frame from the top-left handle; the end label is
     * right-aligned to the right handle at the bottom.
     */
    private fun drawThumbDurations(canvas: Canvas) {
        val leftThumb = thumbs[0]
        val rightThumb = thumbs[1]
        val leftDurationX: Float =
            leftThumb.pos + paddingLeft + borderHorizontalWidth
        val rightDurationX: Float =
            rightThumb.pos - paddingRight - borderHorizontalWidth

        val start = formatDuration(startTs)
        val end = formatDuration(endTs)

        leftTextRect = getTextRect(
            start,
            textPaint,
            leftDurationX,
            true
        )
        canvas.drawRoundRect(
            leftTextRect,
            cornerRadius,
            cornerRadius,
            bkgPaint
        )

        rightTextRect = getTextRect(
            end,
            textPaint,
            rightDurationX,
            false
        )
        canvas.drawRoundRect(
            rightTextRect,
            cornerRadius,
            cornerRadius,
            bkgPaint
        )

        // The baseline is the box top plus padding plus the font ascent, so the glyphs start right
        // under the top padding.
        canvas.drawText(
            start,
            leftTextRect.left + textPaddingHorizontal,
            leftTextRect.top + textPaddingVertical +
                    abs(textPaint.fontMetrics.top),
            textPaint
        )

        canvas.drawText(
            end,
            rightTextRect.left + textPaddingHorizontal,
            rightTextRect.top + textPaddingVertical +
                    abs(textPaint.fontMetrics.top),
            textPaint
        )
    }

    /**
     * Builds the frame as an outer rounded rect with an inset inner one; with EVEN_ODD fill only
     * the ring between them is painted white.
     */
    private fun drawBoundary(canvas: Canvas) {
        val leftOuterBorderX: Float = thumbs[0].pos + paddingFromHandle.toFloat() + paddingLeft
        val rightOuterBorderX: Float =
            thumbs[1].pos - paddingFromHandle.toFloat() - paddingRight
        rect.set(leftOuterBorderX, 0f, rightOuterBorderX, mHeightTimeLine.toFloat())
        borderPath.apply {
            rewind()
            addRoundRect(rect, cornerRadius / 2, cornerRadius / 2, Path.Direction.CW)
            rect.inset(borderHorizontalWidth, borderVerticalWidth)
            // If the handles are closer than twice the border widths the inner rect is empty, and
            // then the whole outer rect is filled.
            if (rect.width() > 0 && rect.height() > 0) {
                addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            }
            fillType = Path.FillType.EVEN_ODD
        }
        canvas.drawPath(borderPath, mBorderPaint)
        // Strokes the thin black line along the inner edge of the frame.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mInnerBorderPaint)
    }

    private var mViewWidth = 0

    private var currentThumb = 0
    private var touchSlopPassed = false
    private var windowSlid = false

    /**
     * Pixel span that accepts a new gesture: from outerThumbTouchRange left of the first handle to
     * the same distance right of the second.
     */
    private val validTouchRange
        get() = (thumbs[0].pos - outerThumbTouchRange)..(thumbs[1].pos + outerThumbTouchRange)

    private var dragLastTouchX: Float = 0f

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Stops parent containers such as scrolling lists from taking the gesture while a handle
        // moves.
        parent.requestDisallowInterceptTouchEvent(true)
        val touchX = ev.x.coerceIn(mPixelRangeMin, mPixelRangeMax)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on DOWN outside the range means this gesture sends no further
                // events here.
                if (touchX !in validTouchRange) {
                    return false
                }
                touchSlopPassed = false
                windowSlid = false

                // -1 means the touch is between the handles and away from both, so later moves
                // slide the whole window.
                currentThumb = getClosestThumb(touchX)
                if (currentThumb != -1) {
                    thumbs[currentThumb].lastTouchX = touchX
                }
                dragLastTouchX = touchX

                // Need to return true to indicate that we want to keep receiving future events
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchSlopPassed) {
                    windowSlid = true
                    return handleMoveEvent(ev, currentThumb == -1)
                } else if (abs(touchX - dragLastTouchX) > viewTouchSlop) {
                    touchSlopPassed = true
                    trimMediaListener?.onTrimStarted()
                    return true
                } else {
                    return super.onTouchEvent(ev)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // windowSlid is true only if a move came after the slop, so a short touch counts
                // as a tap and seeks instead.
                if (windowSlid) {
                    trimMediaListener?.onTrimEnded(currentThumb == 0, startTs, endTs)
                } else {
                    val ts: Duration =
                        if (currentThumb == 0) startTs else getDurationAtX(touchX.toDouble())
                    seekerUpdateListener?.onSeekerUpdate(ts)
                }
                return true
            }
            else -> return super.onTouchEvent(ev)
        }
    }

    /**
     * Linear interpolation between the handles, e.g. startTs 2 s, endTs 6 s, thumbSep 400 and x
     * 100 px right of the first handle give 0.25 × 4 s + 2 s = 3 s.
     */
    private fun getDurationAtX(x: Double): Duration {
        return ((x - thumbs[0].pos)
                / thumbSep)
            .times(endTs - startTs) + startTs
    }

    /**
     * Moves either the whole window by the finger delta or one handle, clamped to the range and to
     * minSpacing from the other handle.
     */
    private fun handleMoveEvent(
        ev: MotionEvent,
        shouldSlideWindow: Boolean
    ): Boolean {
        val moveX = ev.x
        val newX = moveX.coerceIn(mPixelRangeMin, mPixelRangeMax)
        if (shouldSlideWindow) {
            // Delta is taken from the last processed x, so each move event adds only its own
            // change.
            val delta: Float = newX - dragLastTouchX
            var newLeft = thumbs[0].pos + delta
            var newRight = thumbs[1].pos + delta
            // Clamping keeps the width at thumbSep, e.g. range 0..1000, sep 300, handles 650 and
            // 950 moved by +100 end at 700 and 1000.
            if (newRight > mPixelRangeMax) {
                newLeft = mPixelRangeMax - thumbSep
                newRight = mPixelRangeMax
            } else if (newLeft < mPixelRangeMin) {
                newRight = mPixelRangeMin + thumbSep
                newLeft = mPixelRangeMin
            }
            dragLastTouchX = newX
            // pValue is the position turned into time; setThumbPos reports each handle, so onTrim
            // fires twice per sliding move, left first.
            thumbs[0].pValue = newLeft
            thumbs[1].pValue = newRight
            setThumbPos(0, newLeft)
            setThumbPos(1, newRight)

        } else {
            val th: Thumb = thumbs[currentThumb]
            val opposite: Thumb = thumbs[if (currentThumb == 0) 1 else 0]
            // The delta is measured from the handle's own lastTouchX, which only the free-move
            // branches update; a clamped move keeps the older reference.
            val delta: Float = newX - th.lastTouchX
            if (currentThumb == 0) {
                val newPos = (th.pos + delta)
                // E.g. opposite at 800, border 6, padding 0, minSpacing 40: any newPos at or past
                // 754 snaps to 754.
                if (newPos + borderHorizontalWidth >= (opposite.pos - paddingFromHandle * 2 - minSpacing)) {
                    val position = (opposite.pos - borderHorizontalWidth - minSpacing)
                    th.let {
                        // The drawn position is pulled back another two paddings, while pValue
                        // keeps the value used for time conversion.
                        it.pos = (position - paddingFromHandle * 2)
                        it.pValue = position
                    }

                } else if (newPos <= mPixelRangeMin) {
                    th.pos = (mPixelRangeMin)
                    th.pValue = mPixelRangeMin

                } else {
                    th.let {
                        it.pValue = it.pos + delta
                        it.pos = it.pValue
                        it.lastTouchX = newX
                    }
                }
            } else {
                val newPos: Float = th.pos + delta
                // Mirror of the left case: the right handle stops at least border width, two
                // paddings and minSpacing right of the left one.
                if (newPos <= (opposite.pos + borderHorizontalWidth + paddingFromHandle * 2 + minSpacing)) {
                    val position = (opposite.pos + borderHorizontalWidth + minSpacing)
                    th.let {
                        it.pos = (position + paddingFromHandle * 2)
                        it.pValue = position
                    }
                } else if (newPos >= mPixelRangeMax) {
                    th.pos = mPixelRangeMax
                    th.pValue = mPixelRangeMax

                } else {
                    th.let {
                        it.pValue = it.pos + delta
                        it.pos = it.pValue
                        it.lastTouchX = newX
                    }
                }
            }
            setThumbPos(currentThumb, th.pos)
        }
        return true
    }

    /**
     * Each handle's grab zone extends outerThumbTouchRange outwards and border width, padding and
     * innerThumbTouchRange into the window.
     */
    private fun getClosestThumb(coordinate: Float): Int {
        var closest = -1
        for (i in thumbs.indices) {
            val leftMostValue: Float
            val rightMostValue: Float
            if (thumbs[i].index == 0) {
                leftMostValue = thumbs[i].pos - outerThumbTouchRange
                rightMostValue = thumbs[i].pos + borderHorizontalWidth + paddingFromHandle +
                        innerThumbTouchRange
            } else {
                leftMostValue =
                    thumbs[i].pos - paddingFromHandle - innerThumbTouchRange - borderHorizontalWidth
                rightMostValue = thumbs[i].pos + outerThumbTouchRange
            }
            // If both zones hold the point, the thumb checked later wins, because closest is
            // overwritten.
            if (coordinate in leftMostValue..rightMostValue) {
                closest = thumbs[i].index
            }
        }
        return closest
    }

    /**
     * Sets value and pos to the same pixel x and redraws; it calls no listener itself.
     */
    private fun setThumbValue(index: Int, value: Float) {
        thumbs[index].let {
            it.value = value
            it.pos = it.value
        }
        invalidate()
    }

    /**
     * Order matters: pos is stored before onSeekThumbs, which may reset it through setThumbValue.
     */
    private fun setThumbPos(index: Int, pos: Float) {
        val th: Thumb = thumbs[index]
        th.pos = pos
        onSeekThumbs(index, th.pValue)
        invalidate()
    }

    /**
     * @param thumb Thumb
     * @param pos   pixel position
     */
    private fun onSeekThumbs(
        thumb: Int,
        pos: Float
    ) {
        // A new time is kept only if it leaves start before end; otherwise the handle is moved
        // back to the pixel of the time already stored.
        when (thumb) {
            0 -> {
                val ts = posToDuration(pos, true)
                if (ts < endTs) {
                    startTs = ts
                } else {
                    setThumbValue(0, durationToPos(startTs, true))
                }
            }
            1 -> {
                val ts = posToDuration(pos, false)
                if (startTs < ts) {
                    endTs = ts
                } else {
                    setThumbValue(1, durationToPos(endTs, false))
                }
            }
        }
        // Fires on every call, even when the move was rejected and the times stayed the same.
        trimMediaListener?.onTrim(Seek(mTotalDuration, startTs, endTs))
    }

    /**
     * Maps pixels to time over the width minus two border widths, e.g. width 1000 and border 6
     * give 988; left 494 → half, right 506 → (506 − 12) / 988 = half.
     */
    private fun posToDuration(pos: Float, isLeftThumb: Boolean): Duration {
        return if (isLeftThumb) {
            mTotalDuration * (pos.toDouble() / (mPixelRangeMax - borderHorizontalWidth * 2))
        } else {
            mTotalDuration * ((pos - borderHorizontalWidth * 2) / (mPixelRangeMax - borderHorizontalWidth * 2)).toDouble()
        }
    }

    /**
     * Inverse of posToDuration; the right handle is shifted by two border widths so both handles
     * at the same time stay a frame-width apart.
     */
    private fun durationToPos(duration: Duration, leftThumb: Boolean): Float {
        return if (leftThumb) {
            (duration / mTotalDuration *
                    (mPixelRangeMax - borderHorizontalWidth * 2)).toFloat()
        } else
            (duration / mTotalDuration *
                    (mPixelRangeMax - borderHorizontalWidth * 2) +
                    borderHorizontalWidth * 2).toFloat()
    }

    /**
     * Resets the trim to the full length; call it before touch or setThumbs, since the conversions
     * divide by mTotalDuration.
     */
    fun setDuration(
        maxDuration: Duration,
        trimMediaListener: TrimMediaListener?,
        seekerUpdateListener: SeekerUpdateListener? = null
    ) = apply {
        mTotalDuration = maxDuration
        startTs = 0.seconds
        endTs = mTotalDuration
        this.trimMediaListener = trimMediaListener
        this.seekerUpdateListener = seekerUpdateListener
    }

    /**
     * Converts with the current width, so it needs a completed measure and must come after
     * setDuration; the listener is not called.
     */
    fun setThumbs(seek: Seek) {
        val startPos = durationToPos(seek.start, true)
        val endPos = durationToPos(seek.end, false)
        startTs = seek.start
        endTs = seek.end
        setThumbValue(0, startPos)
        setThumbValue(1, endPos)
    }

    /**
     * Box size is the text width and the font's top-to-bottom height plus padding on each side.
     */
    private fun getTextRect(
        text: String,
        paint: Paint,
        thumbX: Float,
        isLeftDuration: Boolean,
    ): RectF {
        val metrics = paint.fontMetrics
        val textWidth = paint.measureText(text) + textPaddingHorizontal * 2
        val textRectHeight = metrics.bottom - metrics.top + textPaddingVertical * 2
        val rect =
            RectF(0f, 0f, textWidth, textRectHeight)
        if (isLeftDuration) {
            rect.offset(thumbX, borderVerticalWidth)
        } else {
            // Uses the view's laid-out height, so the end label sits on the bottom border.
            rect.offset(
                thumbX - textWidth,
                height - textRectHeight - borderVerticalWidth
            )
        }
        return rect
    }

    /**
     * Fractions of a second are dropped, e.g. 75.9 s shows as "01:15" and 3725 s as "1:02:05";
     * Locale.ENGLISH keeps digits ASCII.
     */
    fun formatDuration(duration: Duration): String =
        duration.toComponents { hours, minutes, seconds, _ ->
            if (hours > 0) {
                String.format(
                    Locale.ENGLISH,
                    "%d:%02d:%02d",
                    hours,
                    minutes,
                    seconds
                )
            } else {
                String.format(
                    Locale.ENGLISH,
                    "%02d:%02d",
                    minutes,
                    seconds
                )
            }
        }
}
