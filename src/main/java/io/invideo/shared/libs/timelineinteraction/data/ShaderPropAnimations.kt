/*
 * Describes a serializable shader property animation over a value range, from a start time for a
 * duration.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent timing_function, include_start and repeat_info keys decode to their defaults.
 */
@Serializable
data class ShaderPropAnimations(
    @SerialName("property") val propName: String,
    val range: ValueRange,
    @SerialName("start_time") val startTime: Long,
    val duration: Long,
    @SerialName("timing_function") val timingFunction: String? = null,
    @SerialName("include_start")
    val includeStart: Boolean = false,
    @SerialName("repeat_info") val repeatInfo: RepeatInfo = RepeatInfo(),
)
