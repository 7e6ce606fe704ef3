/*
 * Holds one audio clip of the remote timeline as an immutable, serializable data class, with its
 * url, name, source duration, play timing, playback parameters and pro flag.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.PlaybackParamsDto
import io.invideo.shared.libs.remotetimeline.model.common.TimingDto
import io.invideo.shared.libs.remotetimeline.model.serializers.DurationSerializer
import io.invideo.shared.libs.remotetimeline.model.serializers.IdentifierDtoSerializer
import kotlin.time.Duration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "audio" tags this subclass when encoded polymorphically as RenderNodeDto; id and
 * sourceDuration go through custom serializers.
 */
@Serializable
@SerialName(value = "audio")
data class AudioNodeDto(
    @Serializable(with = IdentifierDtoSerializer::class)
    override val id: IdentifierDto,
    val url: String,
    val name: String,
    @Serializable(with = DurationSerializer::class)
    val sourceDuration: Duration,
    val playTiming: TimingDto,
    val playbackParams: PlaybackParamsDto,
    val isPro: Boolean,
) : RenderNodeDto()
