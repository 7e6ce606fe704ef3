/*
 * Seeks a view's tweens to a clock-derived time instead of advancing them by frame deltas. Each
 * update measures time from the view's nodeStartTime. Only when that time differs from the last
 * applied one does it set every animation to a ratio. The ratio comes from folding elapsed time
 * into one loop iteration according to the loop's count and mode. invalidate makes the next update
 * reapply.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.kmem.isEven
import com.soywiz.korge.component.UpdateComponent
import com.soywiz.korge.tween.V2
import com.soywiz.korge.view.View
import kotlin.time.DurationUnit

class AnimUpdateComponent(
    override val view: View,
    private val anims: List<Anim<*>>,
    private val timeProvider: TimeProvider,
) : UpdateComponent {

    data class Anim<V>(
        val v2: V2<V>,
        val loop: Loop,
    )

    sealed class Loop {
        abstract val mode: Mode

        data class Fixed(
            val count: Int,
            override val mode: Mode,
        ) : Loop()

        data class Forever(
            override val mode: Mode,
        ) : Loop()

        enum class Mode { RESTART, REVERSE }

        companion object {
            /**
             * Count 0 plays a single pass, then holds the final frame.
             */
            val NONE = Fixed(0, Mode.RESTART)
        }
    }

    private var prevTime: DateTime? = null

    override fun update(dt: TimeSpan) {
        val nodeStartTime = TimeSpan(view.nodeStartTime.toDouble(DurationUnit.MILLISECONDS))
        val now = timeProvider.now() - nodeStartTime

        // Unchanged time skips reseeking; a null prevTime, as left by invalidate, forces it.
        if (prevTime == null || prevTime != now) {
            setTo(now)
            prevTime = now
        }
    }

    fun invalidate() {
        prevTime = null
    }

    private fun setTo(now: DateTime) {
        val nowTimeSpan = TimeSpan(now.unixMillis)
        anims.forEach { anim ->
            val v2 = anim.v2
            val loop = anim.loop
            v2.init()

            var duration = v2.duration
            // A NIL duration counts as zero, giving ratio 1.0, so the tween jumps to its end
            // value; before startTime nothing is set.
            if (duration == TimeSpan.NIL) duration = TimeSpan.fromMilliseconds(0)
            val startTime = v2.startTime
            if (duration >= TimeSpan.fromMilliseconds(0) && nowTimeSpan >= startTime) {
                val elapsed = nowTimeSpan - startTime
                val ratio = if (duration == TimeSpan.fromMilliseconds(0)) {
                    1.0
                } else {
                    normaliseTime(elapsed, duration, loop) / duration
                }
                v2.set(ratio)
            }
        }
    }

    // Maps elapsed time into a single loop iteration; past the last loop it holds the final frame.
    private fun normaliseTime(time: TimeSpan, duration: TimeSpan, loop: Loop): TimeSpan {
        val totalLoops = loop.toLoopCount()
        val index = (time / duration).toInt()
        return when {
            // E.g. duration 1s with Fixed(3, REVERSE): elapsed 2.5s gives index 2, which is even,
            // so 0.5s; elapsed 1.5s gives index 1, so 1s minus 0.5s; elapsed 4.2s gives index 4,
            // past the last loop, and holds the start because 3 is odd.
            index > totalLoops -> when (loop.mode) {
                Loop.Mode.RESTART -> duration
                Loop.Mode.REVERSE -> if (totalLoops.isEven()) duration else TimeSpan.ZERO
            }
            else -> when (loop.mode) {
                Loop.Mode.RESTART -> time % duration
                Loop.Mode.REVERSE -> {
                    val n = time % duration
                    if (index.isEven()) {
                        n
                    } else {
                        duration - n
                    }
                }
            }
        }
    }

    /**
     * Forever never exceeds this bound, since toInt caps at Int.MAX_VALUE.
     */
    private fun Loop.toLoopCount() = when (this) {
        is Loop.Fixed -> count
        is Loop.Forever -> Int.MAX_VALUE
    }
}
