package io.invideo.muses.androidInvideo.core.ui.customseekbar

/**
 * Represents different event when scroll happens.
 *
 * @property selectedValue value selected on seeker scroll.
 */
sealed class SeekerScrollEvent {

    /**
     * Ruler value at the seeker position when this event was raised.
     */
    abstract val selectedValue: Float

    /**
     * Represents event when scroll starts.
     *
     * @property selectedValue value selected.
     */
    data class ScrollStart(override val selectedValue: Float) : SeekerScrollEvent()

    /**
     * Represents event when scroll is happening.
     *
     * @property selectedValue value selected.
     */
    data class ScrollInProgress(override val selectedValue: Float) : SeekerScrollEvent()

    /**
     * Represents event when scroll ends.
     *
     * @property selectedValue value selected.
     */
    data class ScrollEnd(override val selectedValue: Float) : SeekerScrollEvent()
}
