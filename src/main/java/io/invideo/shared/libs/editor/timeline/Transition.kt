/*
 * Builds the render node for a transition between two clips. Each clip's node is wrapped in its
 * own canvas-sized container, and both containers go under one filter container. Every shader on
 * that container gets a time uniform animated from 0 to 1 over the transition's duration. The
 * shaders are copied rather than changed, so the Transition itself is left as it was.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.ContainerSize
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.addOrReplace
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import io.invideo.shared.libs.graphics.rendernode.emptyTags
import kotlin.time.Duration

/**
 * Defines the transition between two clips
 */
data class Transition(
    val id: Identifier,
    /**
     * How long from beginning->end the transition should take
     */
    val duration: Duration,
    val shaders: List<Shader>,
    val tags: Map<String, String> = emptyTags(),
) {
    /**
     * Creates a valid render node transition between two clips
     */
    fun createTransitionNode(
        node1: VisualNode,
        node2: VisualNode,
        canvasSize: Size,
        bgIntensity: Int?,
    ): VisualNode.FilterContainer {
        // The wrapper id is the transition id joined directly to the node id, so "t1" and "clipA"
        // give "t1clipA". This gives each node a distinct wrapper per transition.
        val transitionContainer1 = VisualNode.Container(
            id = Identifier.from(this.id.value + node1.id.value),
            children = listOf(node1),
            properties = Properties.DEFAULT,
            shaders = listOf(),
            animations = listOf(),
            containerSize = ContainerSize.Fixed(canvasSize),
            bgIntensity = bgIntensity,
        )
        // The second node is wrapped the same way, with the same canvas size and background
        // intensity, so both inputs have equal size.
        val transitionContainer2 = VisualNode.Container(
            id = Identifier.from(this.id.value + node2.id.value),
            children = listOf(node2),
            properties = Properties.DEFAULT,
            shaders = listOf(),
            animations = listOf(),
            containerSize = ContainerSize.Fixed(canvasSize),
            bgIntensity = bgIntensity,
        )

        // Seeds the time uniform at the range start, 0.0f, so the shader has a start value before
        // the animation drives it.
        val transitionUniform = Shader.Uniform(
            key = TIME_KEY,
            value = Shader.Value.FloatValue.Float1(timeKeyRange.start.toFloat()),
        )

        val animation = Animation(
            property = ShaderProperty(TIME_KEY),
            range = timeKeyRange,
            startTime = Duration.ZERO,
            duration = this.duration,
        )

        // Every shader gets the same uniform and animation, so all of them advance together. An
        // empty shaders list yields a filter container with no shaders.
        val finalShaders = shaders.map { shader ->
            shader.copy(
                uniforms = shader.uniforms addOrReplace transitionUniform,
                animations = shader.animations addOrReplace animation,
            )
        }

        return VisualNode.FilterContainer(
            this.id,
            transitionContainer1,
            transitionContainer2,
            Properties.DEFAULT,
            listOf(),
            finalShaders,
        )
    }

    companion object {
        val timeKeyRange: Range<Number> = Range(0.0f, 1.0f)

        /**
         * The key  used to define the time domain porperty in all transition shaders
         * It is used as a Uniform/Property Name in the context
         */
        const val TIME_KEY = "time"
    }
}
