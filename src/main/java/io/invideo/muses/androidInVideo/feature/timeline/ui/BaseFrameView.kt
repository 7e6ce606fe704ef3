/*
 * Draws a horizontal strip of thumbnail slots for a timeline item and decides which frame
 * timestamps subclasses should fetch or cancel as the strip scrolls. setFrameAttributes sets the
 * timing and the strip's expected pixel width. updateFrames measures the visible span against the
 * enclosing HorizontalScrollView, builds Frame lists for the visible window plus two-screen
 * prefetch margins, and diffs them with the previous list to drive requestTs and cancelTs. oldList
 * and prevVisualState carry that state between updates, and reset clears them on detach or when
 * nothing is visible.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.scaleCenter
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.core.ui.layout.RoundEdgeDelegate

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

abstract class BaseFrameView : AppCompatImageView {
    private val roundEdgeDelegate = RoundEdgeDelegate()

    protected lateinit var source: String
    protected lateinit var itemId: String
    /**
     * Raw display width in pixels, used as the bound for what counts as on screen.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels
    protected var startDuration: Duration = Duration.ZERO
    protected var duration: Duration = Duration.ZERO
    protected val frameWidth: Int = resources.getDimensionPixelSize(R.dimen.frame_size)
    protected var defaultFrameDuration = 1.0.seconds
    protected var frameDuration = defaultFrameDuration
    protected var prevFrameDuration = defaultFrameDuration
    /**
     * Pixel range inside the strip covering the visible part, snapped to frame boundaries by
     * calculateEnds and shared by every computeFrames window.
     */
    protected var xLeft = 0.0
    protected var xRight = 0.0

    /**
     * How many pixels the strip's left edge sits left of the screen edge, or 0 when that edge is
     * on screen.
     */
    private var offset = 0.0
    private var visibleLength = 0
    private var expectedWidth = 0.0
    // two screen widths, rounded down to whole frames
    private val preFetchDist = screenWidth * 2 / frameWidth * frameWidth
    private var computedRect = Rect()
    private var srcRect: Rect = Rect()
    /**
     * Last measured state; when a new update measures the same state, updateFrames skips the diff.
     */
    private var prevVisualState = VisualState(0.0, 0, 0, Duration.ZERO)
    /**
     * Frames last handed to requestTs, the baseline for the next diff.
     */
    private var oldList: List<Frame> = emptyList()
    protected var currentSpeed = DEFAULT_SPEED
    private var isSpeedChanged = false
    /**
     * Starts true, so the first update requests the visible window and both margins at once.
     */
    protected var forceFetch: Boolean = true
    private val paintEmptyFrame: Paint = Paint()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Drawing rects take the view height, so a resize rebuilds them.
        updateFrames(true)
    }

    fun init(attrs: AttributeSet?) {
        readAttrs(attrs)
        paintEmptyFrame.color = ContextCompat.getColor(context, R.color.grey_dark)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reset, a reattached view compares against an empty list, so every frame in range
        // counts as added again.
        reset()
    }

    private fun readAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.BaseFrameView,
                0,
                0
            )
            // Only read when attrs exist, so views built in code keep the delegate's starting
            // radius.
            roundEdgeDelegate.cornerRadius = typedArray.getDimension(
                R.styleable.BaseFrameView_cornerRadius, context.dpToPx(4).toFloat()
            )
            typedArray.recycle()
        }
    }

    open fun setFrameAttributes(
        itemId: String, startTime: Duration, duration: Duration,
        source: String, frameDuration: Duration, speed: Float, isBaseMedia: Boolean
    ) {
        this.source = source
        this.itemId = itemId
        this.startDuration = startTime
        this.duration = duration
        this.frameDuration = frameDuration
        // Dividing two Durations gives a Double; with duration 10 s, frameDuration 1 s, frameWidth
        // 100 px and speed 2 this is 100 * 10 / 2 = 500 px.
        expectedWidth =
            (frameWidth * (duration / frameDuration) / speed)
        // Compared before currentSpeed is overwritten.
        isSpeedChanged = currentSpeed != speed
        currentSpeed = speed
    }

    fun requestAndUpdate() {
        updateFrames(true)
    }

    fun forceRequest() {
        forceFetch = true
        requestAndUpdate()
    }

    private fun calculateEnds(): Boolean {
        val xs = getXRelativeToParentsHost()
        // Example: strip at x -250, width 1000, screen 1080 gives bounds 0..750, offset 250, 8
        // frames, xLeft 200 and xRight 200 + 9 * 100 = 1100.
        val boundedStart = xs.first.coerceIn(0, screenWidth)
        val boundedEnd = xs.second.coerceIn(0, screenWidth)
        visibleLength = boundedEnd - boundedStart
        offset = abs(min(xs.first.toDouble(), 0.0))
        val frameCount = ceil(visibleLength.toFloat() / frameWidth).toDouble()
        // Nothing visible clears the diff state, but xLeft and xRight are still written and false
        // is returned.
        if (frameCount <= 0)
            reset()
        xLeft = offset - offset % frameWidth
        xRight = xLeft + (1 + frameCount) * frameWidth //extra frame
        return frameCount.toInt() > 0
    }

    private fun reset() {
        oldList = emptyList()
        prevVisualState = VisualState(0.0, 0, 0, Duration.ZERO)
    }

    protected fun computeFrames(startPosition: Double, endPosition: Double): MutableList<Frame> {
        val list = mutableListOf<Frame>()
        val start = startPosition.coerceAtLeast(0.0)
        val end = endPosition.coerceAtMost(expectedWidth)
        // shift of the first frame caused by a start time that is not a whole frame
        val remainder = if (this is SimpleAudioFrameView) {
            0
        } else {
            (((startDuration / frameDuration * frameWidth) % frameWidth).roundToInt())
        }
        // Example: startDuration 2.5 s, frameDuration 1 s, frameWidth 100 gives remainder 50, so
        // each rect is drawn 50 px left of its loop position. The loop runs until currStart passes
        // end + frameWidth, so every window holds one frame past its end.
        var currStart = start
        while (currStart < end + frameWidth) {
            val starts = currStart - remainder
            val ts = thumbTs(starts)
            val rect = Rect(
                starts.roundToInt(),
                0,
                starts.plus(frameWidth).roundToInt(),
                height
            )
            list.add(Frame(ts, rect, frameDuration))
            currStart += frameWidth
        }
        return list
    }

    /**
     * Negative positions map to startDuration rounded down to a whole frameDuration. Otherwise the
     * position becomes source time: startDuration 2 s, frameDuration 1 s, speed 2, posX 150 gives
     * 2 s + 2 s * 1.5 = 5 s, snapped to 4995 ms.
     */
    protected fun thumbTs(posX: Double): Duration {
        return if (posX < 0) {
            frameDuration * (startDuration / frameDuration).toInt()
        } else {
            closestVideoFrame(startDuration + (frameDuration * currentSpeed.toDouble()) * (posX.coerceIn(0.0, expectedWidth) / frameWidth))
        }
    }

    /**
     * Floors to a multiple of ONE_FRAME_DURATION; anything shorter than one step becomes zero.
     */
    private fun closestVideoFrame(duration: Duration): Duration {
        return with(ONE_FRAME_DURATION) {
            if (duration < this) {
                Duration.ZERO
            } else {
                this * (duration.inWholeMilliseconds / this.inWholeMilliseconds).toInt()
            }
        }
    }

    /**
     * A forced request covers the visible window and both margins. Otherwise only the margin on
     * the side named by scrollLeftRight is added to the visible window.
     */
    private fun getFramesToFetch(
        scrollLeftRight: Boolean,
        forceRequest: Boolean
    ): List<Frame> {
        val total =
            computeFrames(xLeft, xRight) +
                computeFrames(xRight, xRight + preFetchDist) +
                computeFrames(xLeft - preFetchDist, xLeft)

        val prefetchAndVisible =
            computeFrames(xLeft - preFetchDist, xLeft) +
                computeFrames(
                    xLeft,
                    xRight
                )
        val visibleAndPrefetch = computeFrames(xLeft, xRight) + computeFrames(
            xRight,
            xRight + preFetchDist
        )
        return if (forceRequest) {
            total
        } else if (scrollLeftRight) {
            visibleAndPrefetch
        } else {
            prefetchAndVisible
        }
    }

    private fun computeDiff(
        oldList: List<Frame>,
        newList: List<Frame>,
        scrollLeftRight: Boolean
    ): DiffResult {
        // Set difference uses Frame.equals, so frames match by timestamp, frameDuration and speed,
        // never by rect.
        val firstSet = oldList.toSet()
        val newSet = newList.toSet()
        val added = newSet - firstSet
        val removed = firstSet - newSet
        val addedVisible = added.intersect(computeFrames(xLeft, xRight))
        val addedPost = added.intersect(computeFrames(xRight, xRight + preFetchDist))
        val addedPre = added.intersect(computeFrames(xLeft - preFetchDist, xLeft))
        // Added frames outside the visible window and the margin on the scroll side are dropped.
        // In the other direction the list is reversed, so requests run from the right end toward
        // the left.
        return if (scrollLeftRight) {
            DiffResult((addedVisible + addedPost).toList(), removed.toList())
        } else {
            DiffResult((addedPre + addedVisible).reversed(), removed.toList())
        }
    }

    fun updateFrames(scrollLeftRight: Boolean) {
        if (isAttachedToWindow.not() || calculateEnds().not()) return
        val currentVisualState = getVisualState()
        // The forced path replaces oldList without cancelling earlier requests.
        if (forceFetch) {
            oldList = getFramesToFetch(true, true)
            requestTs(oldList)
            forceFetch = false
            invalidate()
        } else if (prevVisualState != currentVisualState) {
            val newList = getFramesToFetch(scrollLeftRight, forceFetch)
            computeDiff(oldList, newList, scrollLeftRight).let {
                cancelTs(it.toCancel)
                requestTs(it.toRequest)
            }
            oldList = newList
            invalidate()
        }
        prevVisualState = currentVisualState
    }

    /**
     * Inside a HorizontalScrollView grandparent the strip's left edge is taken as minus scrollX.
     * Otherwise it is the view's x plus its parent's x. The right edge adds expectedWidth.
     */
    private fun getXRelativeToParentsHost(): Pair<Int, Int> {
        val horizontalScrollView = parent?.parent as? HorizontalScrollView
        val xParent = horizontalScrollView != null
        val x = if (xParent) {
            ((horizontalScrollView?.scrollX?.toFloat() ?: 0.0f) * -1)
        } else {
            this.x + ((parent as? ViewGroup)?.x ?: 0.0f)
        }
        val rightSift = x + expectedWidth
        return x.roundToInt() to rightSift.roundToInt()
    }

    /**
     * Inner, so speed defaults to the currentSpeed in force when the Frame is created.
     */
    inner class Frame(
        val ts: Duration,
        val drawingRect: Rect,
        val frameDuration: Duration = 1.seconds,
        val speed: Float = currentSpeed,
    ) {
        override fun equals(other: Any?): Boolean =
            ts == (other as Frame).ts &&
                frameDuration == other.frameDuration
                && speed == other.speed

        /**
         * Hashes only the timestamp; frames that compare equal share ts, so they share a hash.
         */
        override fun hashCode(): Int = ts.inWholeMicroseconds.toInt()

        override fun toString(): String = ts.inWholeMilliseconds.toString()
    }

    data class DiffResult(val toRequest: List<Frame>, val toCancel: List<Frame>)

    /**
     * Start and end indices are the strip's x in whole frame widths, with integer division
     * truncating toward zero, so x -250 at width 100 gives -2.
     */
    data class VisualState(
        val expectedWidth: Double,
        val startFrameIndex: Int,
        val endFrameIndex: Int,
        val duration: Duration
    )

    /**
     * No-op hooks that subclasses override to load or drop thumbnails for the given frames.
     */
    protected open fun requestTs(frames: List<Frame>) = Unit
    protected open fun cancelTs(frames: List<Frame>) = Unit

    protected fun drawBitmap(bitmap: Bitmap, frame: Frame, canvas: Canvas) {
        // scaleCenter writes computedRect from the bitmap bounds and the frame rect. Clipping
        // keeps any overflow inside the frame's slot.
        srcRect.set(0, 0, bitmap.width, bitmap.height)
        scaleCenter(srcRect, frame.drawingRect, computedRect, true)
        canvas.save()
        canvas.clipRect(frame.drawingRect)
        canvas.drawBitmap(bitmap, null, computedRect, null)
        canvas.restore()
    }

    protected fun drawTransparentRect(frame: Frame, canvas: Canvas) {
        // Fills the slot with the colour set on paintEmptyFrame in init.
        canvas.drawRect(frame.drawingRect, paintEmptyFrame)
    }

    private fun getVisualState(): VisualState = VisualState(
        expectedWidth,
        (getXRelativeToParentsHost().first / frameWidth),
        ((getXRelativeToParentsHost().first + min(
            screenWidth,
            expectedWidth.roundToInt()
        )) / frameWidth),
        duration
    )

    companion object {
        private const val DEFAULT_SPEED = 1.0f
        private val ONE_FRAME_DURATION = 15.milliseconds
    }

    override fun onDraw(canvas: Canvas) {
        // The rounded shape is drawn before super.onDraw, so image content lands on top. The fill
        // is drawn only when a subclass makes fillColor return true.
        roundEdgeDelegate.drawRoundRect(canvas)

        if (fillColor()) {
            roundEdgeDelegate.fillRoundRect(canvas)
        }

        super.onDraw(canvas)
    }

    open fun setColor(colorId: Int) {
        roundEdgeDelegate.setColor(ContextCompat.getColor(context, colorId))
    }

    open fun fillColor(): Boolean = false
}
