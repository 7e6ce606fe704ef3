/*
 * Converts animations between the rendering library's Animation model and serializable entities
 * for timeline storage, in both directions. Times are saved as whole milliseconds and read back as
 * Durations. Each of value, timing function and loop has a private mapper pair, shared by the
 * generic and the shader-specific converters. Timing functions round-trip only as curves or linear
 * easing; any other easing makes saving throw.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Easing
import io.invideo.shared.libs.graphics.rendernode.animation.Prop
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import io.invideo.shared.libs.graphics.rendernode.animation.TimingFunction
import io.invideo.shared.libs.graphics.rendernode.animation.Value
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Stored form of one animation, with startTime and duration in milliseconds. JsonNames lets older
 * JSON that uses the key "range" still decode into value. Defaults apply when a field is missing:
 * includeStart false, linear easing and no tags.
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

    /**
     * Loop settings stored as a sealed hierarchy, with the SerialName values "Fixed" and "Forever"
     * as the type tags in the JSON.
     */
    @Serializable
    sealed class AnimationLoopEntity {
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

/**
 * Builds the property entity straight from the shader key rather than through toPropEntity.
 * inWholeMilliseconds truncates, so a start of 1.9 ms is stored as 1.
 */
fun Animation<ShaderProperty>.toShaderPropertyEntity(): AnimationEntity<ShaderPropertyEntity> = AnimationEntity(
    property = ShaderPropertyEntity(property.key),
         value = value.toAnimationValueEntity(),
         startTime = startTime.inWholeMilliseconds,
         duration = duration.inWholeMilliseconds,
         includeStart = includeStart,
         timingFunction = timingFunction.toTimingFunctionEntity(),
         loop = loop.toAnimationLoopEntity(),
         tags = tags,
     )

/**
 * Maps the mode first so that both loop variants carry the same translated mode. Fixed keeps its
 * repeat count unchanged.
 */
private fun Animation.Loop.toAnimationLoopEntity(): AnimationEntity.AnimationLoopEntity {
    val mode = when (this.mode) {
        Animation.Loop.Mode.RESTART -> AnimationEntity.AnimationLoopEntity.Mode.RESTART
        Animation.Loop.Mode.REVERSE -> AnimationEntity.AnimationLoopEntity.Mode.REVERSE
    }

    return when (this) {
        is Animation.Loop.Forever -> AnimationEntity.AnimationLoopEntity.Forever(mode)
        is Animation.Loop.Fixed -> AnimationEntity.AnimationLoopEntity.Fixed(
            count,
            mode = mode
        )
    }
}

/**
 * Inverse of toAnimationLoopEntity; the variant and the mode map one to one, so a loop survives a
 * round trip unchanged.
 */
private fun AnimationEntity.AnimationLoopEntity.toAnimationLoop(): Animation.Loop {
    val mode = when (this.mode) {
        AnimationEntity.AnimationLoopEntity.Mode.RESTART -> Animation.Loop.Mode.RESTART
        AnimationEntity.AnimationLoopEntity.Mode.REVERSE -> Animation.Loop.Mode.REVERSE
    }
    return when (this) {
        is AnimationEntity.AnimationLoopEntity.Forever -> Animation.Loop.Forever(mode)
        is AnimationEntity.AnimationLoopEntity.Fixed -> Animation.Loop.Fixed(count, mode)
    }
}

/**
 * Generic save path. The entity type R is not derived from T; it is fixed by the type the caller
 * expects, and toPropEntity has to produce it.
 */
fun <T : Prop<T>, R : PropEntity<R>> Animation<T>.toAnimationEntity(): AnimationEntity<R> = AnimationEntity(
    property = property.toPropEntity(),
    value = value.toAnimationValueEntity(),
    startTime = startTime.inWholeMilliseconds,
    duration = duration.inWholeMilliseconds,
    includeStart = includeStart,
    timingFunction = timingFunction.toTimingFunctionEntity(),
    loop = loop.toAnimationLoopEntity(),
    tags = tags,
)

/**
 * A stored LinearEasing is restored as an Ease with Easing.LINEAR, and curves keep their SVG path.
 */
private fun TimingFunctionEntity.toTimingFunction(): TimingFunction = when (this) {
    is TimingFunctionEntity.Curves -> TimingFunction.Curves(svgPath)
    TimingFunctionEntity.LinearEasing -> TimingFunction.Ease(Easing.LINEAR)
}

/**
 * Saving accepts only curves and linear easing. Any other Easing, or any other TimingFunction
 * subtype, throws IllegalArgumentException, so the whole entity conversion fails.
 */
private fun TimingFunction.toTimingFunctionEntity(): TimingFunctionEntity =
    when (this) {
        is TimingFunction.Curves -> TimingFunctionEntity.Curves(svgPath)
        is TimingFunction.Ease -> when (easing) {
            Easing.LINEAR -> TimingFunctionEntity.LinearEasing
            else -> throw IllegalArgumentException("Unsupported timing function $this")
        }
        else -> throw IllegalArgumentException("Unsupported timing function $this")
    }

/**
 * A definite range converts both of its ends to number entities. A relative value copies delta and
 * isInverted as they are.
 */
private fun Value.toAnimationValueEntity(): AnimationValueEntity =
    when (this) {
        is Value.DefiniteRange -> {
            AnimationValueEntity.RangeEntity(
                start = range.start.toNumberEntity(),
                end = range.end.toNumberEntity()
            )
        }

        is Value.Relative -> AnimationValueEntity.RelativeEntity(
            delta = delta,
            isInverted = isInverted
        )
    }

/**
 * Rebuilds the Value from its stored form by the same case split as toAnimationValueEntity,
 * converting range ends back with toNumber.
 */
private fun AnimationValueEntity.toAnimationValue(): Value = when (this) {
    is AnimationValueEntity.RangeEntity -> Value.DefiniteRange(
        Range(
            start.toNumber(),
            end.toNumber()
        )
    )
    is AnimationValueEntity.RelativeEntity -> Value.Relative(
        delta = delta,
        isInverted = isInverted
    )
}

/**
 * Shader load path: millisecond fields become Durations again, so a duration of 1500 becomes 1.5
 * seconds.
 */
fun AnimationEntity<ShaderPropertyEntity>.toShaderProperty(): Animation<ShaderProperty> = Animation(
    property = ShaderProperty(
        key = property.key,
    ),
    value = value.toAnimationValue(),
    startTime = startTime.milliseconds,
    duration = duration.milliseconds,
    timingFunction = timingFunction.toTimingFunction(),
    includeStart = includeStart,
    loop = loop.toAnimationLoop(),
    tags = tags,
)

/**
 * Generic load path. The property conversion goes through toPro, and the caller's expected
 * Animation type fixes R.
 */
fun <T : PropEntity<T>, R : Prop<R>> AnimationEntity<T>.toAnimation(): Animation<R> = Animation(
    property = property.toPro(),
    value = value.toAnimationValue(),
    startTime = startTime.milliseconds,
    duration = duration.milliseconds,
    timingFunction = timingFunction.toTimingFunction(),
    includeStart = includeStart,
    loop = loop.toAnimationLoop(),
    tags = tags,
)
