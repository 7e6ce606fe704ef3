package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JSON decoding accepts "value" or "range" for value, but encoding writes "value". Missing
 * includeStart, timingFunction or tags decode to their defaults.
 */
@Serializable
data class AnimationEntity<T : PropEntity<T>>(
    val property: T,
    @JsonNames("range") val value: AnimationValueEntity,
    val startTime: Long,
    val duration: Long,
    val includeStart: Boolean = false,
    val timingFunction: TimingFunctionEntity = TimingFunctionEntity.LinearEasing,
    val loop: AnimationLoopEntity,
    val tags: Map<String, String> = emptyMap()
) {

    @Serializable
    sealed class AnimationLoopEntity {
        /**
         * Stored JSON identifies the loop type by these serial names, so renaming the classes
         * won't break saved data.
         */
        @SerialName("Fixed")
        @Serializable
        data class Fixed(
            val count: Int,
            override val mode: Mode
        ) : AnimationLoopEntity()

        @SerialName("Forever")
        @Serializable
        data class Forever(
            override val mode: Mode
        ) : AnimationLoopEntity()

        abstract val mode: Mode

        @Serializable
        enum class Mode {
            RESTART,
            REVERSE
        }
    }
}
