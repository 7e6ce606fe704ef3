/*
 * Turns graphics-model shader descriptions into render-node Shader objects. Uniforms are carried
 * over as they are, and each animation is rebuilt with its timing and loop settings.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import io.invideo.shared.libs.timelineinteraction.data.GfxShaderInfo
import io.invideo.shared.libs.timelineinteraction.data.RepeatInfo
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Start time and duration are read as seconds, so a startTime of 1.5 becomes a 1.5 s Duration. The
 * from and to values are copied into a Range on the named shader property.
 */
fun List<GfxShaderInfo>.toShaders(): List<Shader> = map {
    Shader(
        it.glslFilePath,
        it.gfxData.uniforms,
        it.gfxData.animations.map { animation ->
            Animation(ShaderProperty(animation.propName),
                    Range(
                        animation.range.from,
                        animation.range.to
                    ),
                    animation.startTime.toDuration(DurationUnit.SECONDS),
                    animation.duration.toDuration(DurationUnit.SECONDS),
                includeStart = animation.includeStart,
                loop = animation.repeatInfo.toAnimationLoop())
        }
    )
}

// A count of -1 means repeat forever
private fun RepeatInfo.toAnimationLoop() = if (count == -1) {
    // Any count other than -1, including 0 or other negative values, goes to a Fixed loop with
    // that count. Both branches keep the same restart or reverse mode.
    Animation.Loop.Forever(mode = mode.toAnimationMode())
} else {
    Animation.Loop.Fixed(count = count, mode = mode.toAnimationMode())
}

private fun RepeatInfo.Mode.toAnimationMode() = when(this) {
    RepeatInfo.Mode.RESTART -> Animation.Loop.Mode.RESTART
    RepeatInfo.Mode.REVERSE -> Animation.Loop.Mode.REVERSE
}
