/*
 * Serializable repeat settings stored under snake_case keys; with no values given, it repeats
 * forever in reverse mode.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RepeatInfo(
    @SerialName("repeat_count") val count: Int = COUNT_INFINITE,
    @SerialName("repeat_mode") val mode: Mode = Mode.REVERSE,
) {
    companion object {
        /**
         * Sentinel count for unlimited repeats, and the default count.
         */
        const val COUNT_INFINITE = -1
    }

    enum class Mode {
        RESTART,
        REVERSE,
    }
}
