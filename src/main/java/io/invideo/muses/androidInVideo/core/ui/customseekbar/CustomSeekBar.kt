/*
 * A horizontal ruler picker: a scroll view holds a ruler, and the selected value is read from and
 * written to its horizontal scroll offset. Side padding of half the bar's width lets offset zero
 * sit at the middle of the bar. seekTo turns a value into an offset using the ruler's minimum,
 * unit increment and interval width, and getCurrentValue reverses that. Scroll callbacks recompute
 * the value, refresh the label and give haptic feedback, but they reach the listener only after a
 * touch has set canNotifySeekChange, which each posted seekTo clears. reset and resetRange
 * re-inflate the layout when the range changes.
 */
package io.invideo.muses.androidInvideo.core.ui.customseekbar

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import com.google.android.material.card.MaterialCardView
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback

/**
 * Registers itself as both the scroll-change and the touch listener of its inner scroll view, so
 * one object handles positioning and scroll events.
 */
class CustomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
),
    ObservableHorizontalScrollView.ScrollChangedListener,
    ObservableHorizontalScrollView.TouchEventListener {

    /**
     * The alpha levels and duration are used by animateSeekBar for the dimmed and normal states.
     */
    companion object {
        const val ALPHA_0F: Float = 0.0F
        const val ALPHA_0_1F: Float = 0.1F
        const val ALPHA_0_5F: Float = 0.5F
        const val ALPHA_1F: Float = 1.0F
        const val ANIMATION_DURATION: Long = 500L
        private const val DEFAULT_INITIAL_SEEK: Float = 0f
        private const val DEFAULT_RETAIN_LENGTH: Int = 0
    }

    private lateinit var horizontalScrollView: ObservableHorizontalScrollView
    private lateinit var rulerView: RulerView
    private lateinit var currentValueTextView: TextView
    private lateinit var cardView: MaterialCardView
    private lateinit var verticaLine: View
    private var seekerScrollListener: SeekerScrollListener? = null
    /**
     * While true, updateCurrentValueText leaves the label untouched, so the label cleared by
     * dimming stays empty.
     */
    private var isDim: Boolean = false
    /**
     * Set by a touch on the scroll view and cleared inside each posted seekTo; it decides whether
     * scroll callbacks reach seekerScrollListener.
     */
    private var canNotifySeekChange: Boolean = false
    private var seekBarLayoutId: Int = R.layout.custom_seekbar_view
    /**
     * Starts at Float.MAX_VALUE so the first formatted value normally differs from it and gives
     * haptic feedback.
     */
    private var lastUpdatedValue: Float = Float.MAX_VALUE
    private var initialSeekValue: Float = 0f
    private var retainLength: Int = 0
    private var snappingEnabled: Boolean = false

    init {
        val attributesArray: TypedArray? = context.obtainStyledAttributes(
            attrs, R.styleable.CustomSeekBar, 0, 0
        )

        // getResourceId returns the -1 fallback when the attribute is unset, which the next check
        // replaces with the default layout.
        seekBarLayoutId =
            attributesArray?.getResourceId(
                R.styleable.CustomSeekBar_seekBarLayoutId,
                -1
            )
                ?: -1

        if (seekBarLayoutId == -1) {
            seekBarLayoutId = R.layout.custom_seekbar_view
        }

        initialSeekValue =
            attributesArray?.getFloat(
                R.styleable.CustomSeekBar_initialSeek,
                DEFAULT_INITIAL_SEEK
            ) ?: DEFAULT_INITIAL_SEEK

        retainLength =
            attributesArray?.getInt(
                R.styleable.CustomSeekBar_retainLength,
                DEFAULT_RETAIN_LENGTH
            ) ?: DEFAULT_RETAIN_LENGTH

        snappingEnabled =
            attributesArray?.getBoolean(
                R.styleable.CustomSeekBar_enableSnapping,
                false
            ) ?: false

        // Recycled only after every attribute has been read, because the array can't be used after
        // recycling.
        attributesArray?.recycle()

        inflate()

        // The offset for a value depends on the ruler being measured, so the initial seek waits
        // for layout when none has happened yet.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            seekTo(initialSeekValue)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on its first call so later layouts don't jump the bar back to the
                    // initial value.
                    v.removeOnLayoutChangeListener(this)
                    seekTo(initialSeekValue)
                }
            })
        }

        // This runs before the posted seek, so scrollX is still 0 and the label starts at the
        // ruler's minimum.
        updateCurrentValueText(getCurrentValue(), rulerView.getTextSuffix())
    }

    /**
     * Inflates the layout into this view and binds the child fields. reset and resetRange call
     * removeAllViews first so only one copy stays attached.
     */
    private fun inflate() {
        val v = FrameLayout.inflate(context, seekBarLayoutId, this)
        horizontalScrollView = v.findViewById(R.id.horizontal_scroll_view)
        rulerView = v.findViewById(R.id.ruler_view)
        currentValueTextView = v.findViewById(R.id.txt_current_value)
        cardView = v.findViewById(R.id.card_txt_current_value)
        verticaLine = v.findViewById(R.id.vertical_line)

        horizontalScrollView.scrollChangedListener = this
        horizontalScrollView.touchEventListener = this

        alignHorizontalScrollToCenter()
    }

    private fun alignHorizontalScrollToCenter() {
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            // For example, a width of 1080 gives 540 of padding on each side, so scrollX 0 puts
            // the start of the ruler at the middle of the bar.
            val sidePadding = width / 2
            horizontalScrollView.setPadding(sidePadding, 0, sidePadding, 0)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Kept for every layout: a bar shown while its parent measures is first laid
                    // out 0 wide, and its padding must follow the width it gets next.
                    val sidePadding = width / 2
                    horizontalScrollView.setPadding(sidePadding, 0, sidePadding, 0)
                }
            })
        }
    }

    /**
     * When minValue equals maxValue the bar is emptied and nothing else runs. Otherwise the layout
     * is rebuilt only if the range differs from the ruler's range. In both the rebuild and
     * no-rebuild cases the value, label and dim state are then applied.
     */
    fun reset(
        minValue: Float,
        maxValue: Float,
        unitIncrement: Float,
        seekValue: Float,
        isDim: Boolean,
        initialSeekValue: Float = this.initialSeekValue
    ) {
        if (minValue == maxValue) {
            removeAllViews()
            return
        }
        // initialSeekValue is stored only when the range changes, so a call with the same range
        // keeps the earlier one.
        val range = minValue..maxValue
        if (!range.isSame(rulerView.getMinValue()..rulerView.getMaxValue())) {
            removeAllViews()
            inflate()
            rulerView.setScale(
                minValue,
                maxValue,
                unitIncrement
            )
            this.initialSeekValue = initialSeekValue
        }
        seekTo(
            seekValue
        )
        updateCurrentValueText(
            seekValue,
            rulerView.getTextSuffix()
        )
        animateSeekBar(
            dim = isDim
        )
    }

    /**
     * Compares both endpoints with exact float equality, so even a tiny difference counts as a new
     * range and causes a rebuild.
     */
    private fun ClosedRange<Float>.isSame(
        closedRange: ClosedRange<Float>
    ) = this.start == closedRange.start && this.endInclusive == closedRange.endInclusive

    /**
     * Always rebuilds the views. The defaults are evaluated from the old ruler before
     * removeAllViews runs.
     */
    fun resetRange(
        minValue: Float = rulerView.getMinValue(),
        maxValue: Float = rulerView.getMaxValue(),
        appliedValue: Float = getCurrentValue()
    ) {
        removeAllViews()
        if (minValue == maxValue) {
            return
        }
        inflate()
        // Only the minimum goes through formatToDecimalPlaces with retainLength and is parsed
        // back; the maximum is passed unchanged.
        rulerView.setRange(
            range = minValue.formatToDecimalPlaces(
                retainLength = retainLength
            ).toFloat()..maxValue
        )
        seekTo(appliedValue)
        updateCurrentValueText(
            currentValue = appliedValue,
            rulerView.getTextSuffix()
        )
    }

    /**
     * Posted so it runs after pending layout work. For example, with minimum 0, unit 0.5 and
     * interval width 20, a value of 3 gives an offset of 3, a factor of 6 and a scroll position of
     * 120. A value above the maximum is first clamped to the maximum.
     */
    fun seekTo(value: Float) {
        horizontalScrollView.post {
            canNotifySeekChange = false
            val seekingValue = value.coerceIn(rulerView.getMinValue(), rulerView.getMaxValue())
            val offSetValue = seekingValue - rulerView.getMinValue()
            val factor = offSetValue / rulerView.getUnitIncrement()
            val seekOffsetPosition = (factor * rulerView.getIndicatorIntervalWidth()).toInt()
            horizontalScrollView.scrollTo(seekOffsetPosition, 0)
        }
    }

    /**
     * Reverses seekTo. With scrollX 130, interval width 20, unit 0.5 and minimum 0, this is 6.5
     * intervals, which gives 3.25.
     */
    fun getCurrentValue(): Float {
        val scrollX = horizontalScrollView.scrollX
        val factor = scrollX.toFloat() / rulerView.getIndicatorIntervalWidth().toFloat()
        val offSetValue = factor * rulerView.getUnitIncrement()
        val finalValue = offSetValue + rulerView.getMinValue()
        return finalValue.coerceIn(rulerView.getMinValue(), rulerView.getMaxValue())
    }

    /**
     * The value is recomputed even when notifications are off, so the label and haptic feedback
     * follow programmatic scrolls as well.
     */
    override fun onScrollChanged() {
        if (canNotifySeekChange) {
            val value = computeFormattedValue()
            seekerScrollListener?.onScrollEvent(
                SeekerScrollEvent.ScrollInProgress((value))
            )
        } else {
            computeFormattedValue()
        }
    }

    /**
     * The return value tells the scroll view whether a start event was sent to the listener.
     */
    override fun onScrollStart(): Boolean {
        return if (canNotifySeekChange) {
            val value = computeFormattedValue()
            seekerScrollListener?.onScrollEvent(
                SeekerScrollEvent.ScrollStart(
                    selectedValue = value
                )
            )
            true
        } else {
            computeFormattedValue()
            false
        }
    }

    override fun onScrollStopped(): Boolean {
        // Snapping runs before the value is read, so the end event reports the snapped position.
        makeOffsetCorrection(rulerView.getIndicatorIntervalWidth())
        return if (canNotifySeekChange) {
            val value = computeFormattedValue()
            seekerScrollListener?.onScrollEvent(
                SeekerScrollEvent.ScrollEnd(
                    selectedValue = value
                )
            )
            false
        } else {
            computeFormattedValue()
            false
        }
    }

    /**
     * The first touch turns notifications on, and they stay on until the next seekTo runs.
     */
    override fun onScrollViewTouch() {
        if (!canNotifySeekChange) {
            canNotifySeekChange = true
        }
    }

    /**
     * The label shows the unrounded value, while the caller gets the value rounded by
     * formatToDecimalPlaces; a null result from it becomes 0. Feedback fires each time the rounded
     * value changes.
     */
    private fun computeFormattedValue(): Float {
        val currentValue = getCurrentValue()
        updateCurrentValueText(currentValue, rulerView.getTextSuffix())
        val value = currentValue.formatToDecimalPlaces(retainLength)?.toFloat() ?: 0f
        if (lastUpdatedValue != value) {
            performSoftHapticFeedback()
        }
        lastUpdatedValue = value
        return value
    }

    /**
     * Rounds scrollX to the nearest interval. With an interval of 20, a scrollX of 127 has a
     * remainder of 7, which is below 10, so it moves back to 120. A scrollX of 135 has a remainder
     * of 15, so it moves forward 5 to 140.
     */
    private fun makeOffsetCorrection(indicatorInterval: Float) {
        if (snappingEnabled) {
            val xValue = horizontalScrollView.scrollX
            val remainder = xValue % indicatorInterval
            if (remainder < (indicatorInterval / 2)) {
                horizontalScrollView.scrollBy(-remainder.toInt(), 0)
            } else {
                val diff = (indicatorInterval - remainder).toInt()
                horizontalScrollView.scrollBy(diff, 0)
            }
        }
    }

    private fun updateCurrentValueText(currentValue: Float, textSuffix: String) {
        if (isDim) return
        val value = currentValue.formatToDecimalPlaces(retainLength)
        // The value and suffix are filled into the ruler_marker string resource.
        currentValueTextView.text = String.format(
            context.getString(R.string.ruler_marker),
            value,
            textSuffix
        )
    }

    /**
     * isDim is set first, so in the undim branch updateCurrentValueText writes the label again.
     * Dimming turns off scrolling, clears the text and fades the ruler to 0.1 and the card and
     * line to 0.5. Undimming brings all of them back to full opacity.
     */
    fun animateSeekBar(dim: Boolean) {
        this.isDim = dim
        horizontalScrollView.isScrollingEnable = !dim
        if (dim) {
            currentValueTextView.animate().alpha(ALPHA_0F).duration = ANIMATION_DURATION
            TransitionManager.beginDelayedTransition(currentValueTextView.parent as ViewGroup)
            currentValueTextView.text = ""
            horizontalScrollView.animate()
                .alpha(ALPHA_0_1F)
                .duration = ANIMATION_DURATION
            listOf<View>(cardView, verticaLine).forEach {
                it.animate()
                    .alpha(ALPHA_0_5F)
                    .duration = ANIMATION_DURATION
            }
        } else {
            currentValueTextView.animate().alpha(ALPHA_1F).duration = ANIMATION_DURATION
            TransitionManager.beginDelayedTransition(currentValueTextView.parent as ViewGroup)
            updateCurrentValueText(getCurrentValue(), rulerView.getTextSuffix())
            listOf<View>(
                horizontalScrollView,
                cardView,
                verticaLine
            ).forEach {
                it.animate()
                    .alpha(ALPHA_1F)
                    .duration = ANIMATION_DURATION
            }
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setSeekerScrollListener(listener: SeekerScrollListener) {
        seekerScrollListener = listener
    }
}
