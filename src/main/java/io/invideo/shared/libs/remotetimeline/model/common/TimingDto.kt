/*
 * Serializable time span made of a start time and a duration, both kotlin Duration values.
 */
package io.invideo.shared.libs.remotetimeline.model.common

import io.invideo.shared.libs.remotetimeline.model.serializers.DurationSerializer
import kotlin.time.Duration
import kotlinx.serialization.Serializable

/**
 * Both fields are required, and DurationSerializer encodes and decodes them.
 */
@Serializable
data class TimingDto(
    @Serializable(with = DurationSerializer::class)
    val startTime: Duration,
    @Serializable(with = DurationSerializer::class)
    val duration: Duration,
)
