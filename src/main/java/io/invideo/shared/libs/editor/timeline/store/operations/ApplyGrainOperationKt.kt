/*
 * Builds or updates the grain shader on a clip's base node. An existing grain shader's uniforms
 * and animations are kept. A timePoint uniform and a looping timePoint animation are added when
 * absent. The caller's uniform replaces any uniform with the same name. The rebuilt shader is then
 * tagged and applied back through updateNode.
 */
@file:JvmName("ApplyGrainOperationKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private const val GRAIN_INTENSITY_KEY = "intensity"

internal fun Clip.applyGrainOnClip(
    glslFilePath: String,
    uniform: Pair<String, Float>,
    isPro: Boolean,
): Clip {
    val root = this.renderNode.takeIf { it is VisualNode } ?: return this
    val base = (root as VisualNode).getBaseClipNode()
    val curShader = base.shaders.find { it.shaderType == ShaderType.GRAIN }
    val curUniforms = curShader?.uniforms?.toMutableList() ?: mutableListOf()
    // Carrying the animations over lets repeated calls keep the existing timePoint loop instead of
    // adding a second one.
    var curAnimations = curShader?.animations ?: emptyList()

    if (curUniforms.none { it.key == "timePoint" }) {
        curUniforms += Shader.Uniform("timePoint", Shader.Value.FloatValue.Float1(2.0f))
    }

    if (curAnimations.none { it.property.key == "timePoint" }) {
        // Endless back-and-forth sweep of the time point between 0 and 3 over 3 seconds
        curAnimations += Animation(
            ShaderProperty("timePoint"),
            Range(0.0f, 3.0f),
            0.toDuration(DurationUnit.SECONDS),
            3.toDuration(DurationUnit.SECONDS),
            loop = Animation.Loop.Forever(Animation.Loop.Mode.REVERSE),
        )
    }

    val newUniform = Shader.Uniform(uniform.first, Shader.Value.FloatValue.Float1(uniform.second))

    // Removing by key first keeps one uniform per name: an existing intensity 0.3 plus a new
    // (intensity, 0.7) leaves just intensity 0.7.
    curUniforms.removeAll { it.key == newUniform.key }
    curUniforms += newUniform

    val uniforms = curUniforms.toList()

    // The pro flag is honoured only once an intensity uniform exists, from this call or an earlier
    // one; otherwise the grain is marked non-pro whatever isPro says.
    val isIntensitySet = uniforms.find { it.key == GRAIN_INTENSITY_KEY } != null

    // The path comes from this call, so a new path replaces the old one while uniforms and
    // animations persist.
    val curShaderFinal = Shader(glslFilePath, uniforms, curAnimations)
        .setShaderTags(ShaderType.GRAIN, "GRAIN", ShaderSrcType.LOCAL)
        .setPro(
            if (isIntensitySet) {
                isPro
            } else {
                false
            },
        )

    return this.updateNode(base.applyShader(curShaderFinal))
}
