/*
 * Draws byte samples as a filled waveform across the padded view area, with the part before the
 * progress point in one color and the rest in another. Every property setter calls invalidate, so
 * onDraw rebuilds the shape from samples after each change. drawRect walks the samples left to
 * right, and addLineTo both draws each bar top and pushes it onto mPathStack. appendBottomPath
 * then pops those points back to trace the opposite edge and close the shape. The path and the
 * stack are shared fields, so each shape is drawn and both are reset before the next shape begins.
 */
package io.invideo.muses.androidInvideo.core.ui.waveformview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.dpToPixelFloat
import kotlin.collections.ArrayDeque

class WaveFormView : View {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    enum class Gravity {
        TOP,
        CENTER,
        BOTTOM,
    }

    private val mWavePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPath = Path()
    /**
     * Full scale of a sample: bytes are read as unsigned 0..255, so 255 maps to the whole rect
     * height.
     */
    private var mMaxValue = 255
    private val viewRect = Rect()
    /**
     * Top points of the shape being built, newest first; appendBottomPath drains it in reverse
     * order of drawing.
     */
    private val mPathStack = ArrayDeque<Pair<Float, Float>>()

    /**
     * Each byte is one amplitude read as unsigned; null or empty draws nothing.
     */
    var samples: ByteArray? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The current progress, relative to [maxProgress]
     */
    var progress: Float = 0.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The max progress value
     */
    var maxProgress = 100.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * background color of the wave
     */
    private var waveBackgroundColor = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    /**
     * progress color of the wave
     */
    private var waveProgressColor = Color.LTGRAY
        set(value) {
            field = value
            invalidate()
        }

    /**
     * width of each wave
     */
    var waveWidth = context.dpToPixelFloat(0.24f)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * minimum amplitude of each wave
     */
    var waveMinHeight = waveWidth
        set(value) {
            field = value
            invalidate()
        }

    /**
     * gravity of the wave
     */
    private var waveGravity: Gravity = Gravity.CENTER
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Last bar position, read after the loop to finish the background shape.
     */
    private var pathX = 0f
    private var pathY = 0f

    /**
     * Runs after the property initializers, so each attribute that is present overrides the
     * defaults above and an absent one keeps the default.
     */
    private fun init(attrs: AttributeSet?) {
        // load styled attributes.
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.WaveformView
        )

        waveWidth = attributes.getDimension(
            R.styleable.WaveformView_wave_width,
            waveWidth
        )

        waveMinHeight = attributes.getDimension(
            R.styleable.WaveformView_wave_min_height,
            waveMinHeight
        )

        waveBackgroundColor = attributes.getColor(
            R.styleable.WaveformView_wave_background_color,
            waveBackgroundColor
        )

        waveProgressColor = attributes.getColor(
            R.styleable.WaveformView_wave_progress_color,
            waveProgressColor
        )

        progress = attributes.getFloat(
            R.styleable.WaveformView_wave_progress,
            progress
        )

        maxProgress = attributes.getFloat(
            R.styleable.WaveformView_wave_max_progress,
            maxProgress
        )

        // Only "1" and "2" are matched; a missing or other value gives BOTTOM, not the CENTER
        // field default.
        waveGravity = when (attributes.getString(R.styleable.WaveformView_wave_gravity)) {
            "1" -> Gravity.TOP
            "2" -> Gravity.CENTER
            else -> Gravity.BOTTOM
        }
        // don't forget to recycle the attribute array.
        attributes.recycle()
    }

    fun drawRect(canvas: Canvas?, rect: Rect, data: ByteArray?) {
        // check data
        if (data == null || data.isEmpty()) return

        // Waves per sample. With width 1000, waveWidth 2 and 100 samples, divisor is 5, so index
        // steps by 0.2 and each sample spans five waves; with 1000 samples it is 0.5 and every
        // second sample is used.
        val divisor = rect.width() / waveWidth / data.size
        var startX = rect.left.toFloat()

        pathX = rect.left.toFloat()
        // The start point is the vertical middle and is not pushed on the stack.
        pathY = rect.height() * 1f / 2f

        mPath.rewind()
        mPath.moveTo(
            pathX,
            pathY
        )

        // start drawing from left to right, stepping through the samples
        // so that each wave of waveWidth gets one sample
        var index = 0.0f
        while (index < data.size) {
            val value = data[index.toInt()]
            // Unsigned byte scaled to the height: byte -128 reads as 128, giving 128/255 of a
            // 200px rect, about 100px.
            val height = ((value.toInt() and 0xFF) / mMaxValue.toFloat()) * rect.height()
            // Clamps quiet samples so every bar stays at least waveMinHeight tall.
            val waveHeight = if (height < waveMinHeight) waveMinHeight else height
            // For CENTER the top sits half the bar height above the middle, and appendBottomPath
            // reflects it for the lower edge.
            pathY = when (waveGravity) {
                Gravity.TOP -> rect.top + waveHeight
                Gravity.CENTER -> rect.height() * 1f / 2f - waveHeight / 2f
                Gravity.BOTTOM -> rect.height() * 1f - waveHeight
            }
            pathX = startX

            addLineTo(startX, pathY)
            // handle progress
            if (progress > 0) {
                val curX = startX
                val nextX = startX + waveWidth
                // Progress as an x offset: progress 25 of 100 across 400px gives 100.
                val sMax = rect.width() * 1f * progress / maxProgress
                // Only the wave that contains the progress point splits the shape: the progress
                // shape ends at its middle and is filled, then a new shape starts there, seeded on
                // the stack so its lower edge reaches back to the split.
                if (curX <= sMax && sMax <= nextX) {
                    // the progress position falls within this wave: draw the progress part
                    addLineTo(curX + waveWidth / 2.0f, this.pathY)
                    appendBottomPath(rect)
                    canvas?.drawPath(mPath, mWavePaint.apply {
                        color = waveProgressColor
                    })
                    mPath.rewind()
                    mPath.moveTo(this.pathX + waveWidth / 2.0f, this.pathY)
                    mPathStack.addFirst(this.pathX to this.pathY)
                }
            }
            startX += waveWidth
            index += 1 / divisor
        }
        // Ends the last shape one wave past the final bar so it has width.
        addLineTo(this.pathX + waveWidth, this.pathY)
        appendBottomPath(rect)
        canvas?.drawPath(mPath, mWavePaint.apply {
            color = waveBackgroundColor
        })
    }

    /**
     * Each top point is kept so the lower edge can retrace it.
     */
    private fun addLineTo(x1: Float, y1: Float) {
        mPath.lineTo(x1, y1)
        mPathStack.addFirst(x1 to y1)
    }

    private fun appendBottomPath(rect: Rect) {
        // Points come back right to left; each y is mapped to the opposite edge for the gravity,
        // and the stack ends empty for the next shape.
        while (mPathStack.isNotEmpty()) {
            val pair = mPathStack.removeFirst()
            val x = pair.first
            val y = pair.second
            val edgeY = when (waveGravity) {
                Gravity.TOP -> rect.top.toFloat()
                // For CENTER, y is reflected as rect.bottom - y, giving the lower half of the bar.
                Gravity.CENTER -> rect.bottom - y
                Gravity.BOTTOM -> rect.bottom.toFloat()
            }
            mPath.lineTo(x, edgeY)
        }
        mPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Padding is excluded, so bars fill only the content area.
        viewRect.set(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom
        )
        drawRect(canvas, viewRect, samples)
    }

    /**
     * Always reports the click as handled, after the default handling runs.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
