/*
 * Holds the settings for one image load as immutable values with defaults, so callers set only
 * what they need by named arguments or copy(); nested AnimationOptions and Loop describe repeats
 * and callbacks, each with a shared DEFAULT.
 */
package io.invideo.libs.imageloader.core

data class ImageOptions(
    val placeholder: Resource = Resource.None,
    val error: Resource = Resource.None,
    val fallback: Resource = Resource.None,
    val transformations: List<Transformation> = emptyList(),
    val allowHardwareBitmap: Boolean = true,
    val playStartTimeMs: Long = 0L,
    val animationOptions: AnimationOptions = AnimationOptions.DEFAULT,
    val crossfade: Boolean = false,
    ) {
    data class AnimationOptions(
        val loop: Loop = Loop.Intrinsic,
        val onAnimationStart: (() -> Unit)? = null,
        val onAnimationEnd: (() -> Unit)? = null
    ) {
        sealed class Loop {
            object Intrinsic : Loop()
            object Forever : Loop()
            data class Fixed(val count: Int) : Loop()

            companion object {
                /**
                 * NONE equals any Fixed(0), since data classes compare by value.
                 */
                val NONE = Fixed(0)
            }
        }

        companion object {
            val DEFAULT = AnimationOptions()
        }
    }

    companion object {
        val DEFAULT = ImageOptions()
    }
}
