/*
 * Describes renderable content as immutable values: shapes, blank space, images, videos, GIFs and
 * text, each a data class under one sealed base, so they compare and copy by value. Media kinds
 * carry a resource path, a target size, a fit type and a separate media size. Video and GIF also
 * carry playback timing and speed.
 */
package io.invideo.shared.libs.graphics.rendernode

import com.soywiz.korim.color.RGBA
import com.soywiz.korim.text.TextAlignment

import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.CircleProperty
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty

import kotlin.time.Duration

/**
 * Because Node is sealed, a when over a Node can cover all nine kinds without an else branch.
 */
sealed class Node {

    data class Circle(
        val radius: Double,
        val color: RGBA,
        val animations: List<Animation<CircleProperty>> = emptyList(),
    ) : Node()

    data class SolidRect(
        val color: RGBA,
        val size: Size,
        val shaderAnimations: List<Animation<ShaderProperty>> = emptyList(),
    ) : Node()

    data class RoundRect(
        val radius: Double,
        val color: RGBA,
        val size: Size,
    ) : Node()

    data class Blank(
        val size: Size,
    ) : Node()

    data class Image(
        val path: ResourcePath,
        val size: Size,
        val fitType: FitTypes,
        val mediaSize: Size = size,
    ) : Node()

    data class Video(
        val path: ResourcePath,
        val size: Size,
        val playStartTime: Duration,
        val playDuration: Duration,
        val sourceDuration: Duration,
        val fitType: FitTypes,
        val volume: Float,
        val speed: Float,
        val mediaSize: Size = size,
        val tags: Map<String, String> = emptyTags(),
    ) : Node() {

        companion object {
            /**
             * The primary constructor has no defaults for volume and speed, so a six-argument
             * Video(...) call resolves here, which sets both to 1f and leaves mediaSize and tags
             * at their defaults.
             */
            operator fun invoke(
                path: ResourcePath,
                size: Size,
                playStartTime: Duration,
                playDuration: Duration,
                sourceDuration: Duration,
                fitType: FitTypes,
            ) = Video(
                path, size, playStartTime, playDuration,
                sourceDuration, fitType, 1f, 1f
            )
        }
    }

    data class Gif(
        val path: ResourcePath,
        val size: Size,
        val fitType: FitTypes,
        val playStartTime: Duration,
        val playDuration: Duration,
        val loop: Loop,
        val speed: Float = 1.0f,
        val mediaSize: Size = size,
    ) : Node() {
        /**
         * Fixed holds a repeat count, while Forever and Intrinsic are singletons with no data.
         */
        sealed class Loop {
            object Forever : Loop()
            data class Fixed(val count: Int) : Loop()
            object Intrinsic : Loop()
        }
    }

    data class Text(
        val fontProperties: FontData,
        val text: String,
        val color: RGBA,
        val alignment: TextAlignment,
        val shadow: Shadow?,
        val stroke: Stroke?,
        val tags: Map<String, String> = emptyTags(),
    ) : Node() {
        /**
         * This empty companion object gives extension functions a receiver, so they can be called
         * as Node.Text.name(...).
         */
        companion object
    }

}
