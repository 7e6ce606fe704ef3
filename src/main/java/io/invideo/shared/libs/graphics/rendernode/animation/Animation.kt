/*
 * Describes one animation of a property: the value to apply, when it starts, how long it runs, how
 * progress is eased, whether it repeats, and its tags. The companion invoke lets callers pass a
 * numeric Range, which it wraps in Value.DefiniteRange. Loop is either Forever or Fixed with a
 * count, each carrying a RESTART or REVERSE mode.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

import io.invideo.shared.libs.graphics.rendernode.emptyTags
import kotlin.time.Duration

data class Animation<T : Prop<T>> constructor(
    val property: T,
    val value: Value,
    val startTime: Duration,
    val duration: Duration,
    val timingFunction: TimingFunction = TimingFunction.Ease(Easing.LINEAR),
    val includeStart: Boolean = false,
    val loop: Loop = Loop.NONE,
    val tags: Map<String, String> = emptyTags()
) {
    companion object {
        /**
         * Passes no tags, so animations built here always get emptyTags(); use the primary
         * constructor to set tags.
         */
        operator fun <T : Prop<T>> invoke(
            property: T,
            range: Range<Number>,
            startTime: Duration,
            duration: Duration,
            timingFunction: TimingFunction = TimingFunction.Ease(Easing.LINEAR),
            includeStart: Boolean = false,
            loop: Loop = Loop.NONE
        ) = Animation(
            property,
            Value.DefiniteRange(range),
            startTime,
            duration,
            timingFunction,
            includeStart,
            loop
        )
    }

    sealed class Loop {
        abstract val mode: Mode

        enum class Mode { RESTART, REVERSE }

        companion object {
            /**
             * Default for every Animation: a Fixed loop with count 0 and RESTART mode.
             */
            val NONE = Fixed(count = 0, mode = Mode.RESTART)
        }

        data class Forever(override val mode: Mode) : Loop()
        data class Fixed(val count: Int, override val mode: Mode) : Loop()
    }
}
