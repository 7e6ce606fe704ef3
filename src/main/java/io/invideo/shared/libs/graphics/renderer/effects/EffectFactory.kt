/*
 * Turns an Effect value into a KorGE Filter that is ready to attach to a view. Most effects are
 * fragment-shader filters. Some are a TimedEffect, built from a resourcesVfs file handle, and
 * others are a StaticEffect, built from a plain path string. The blur, grain and LUT effects use
 * their own filter classes, and any effect not matched falls back to IdentityFilter.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korge.view.filter.Filter
import com.soywiz.korge.view.filter.IdentityFilter
import com.soywiz.korio.file.std.resourcesVfs

class EffectFactory {

    /**
     * Suspends because some branches do I/O while they construct the filter; GrayGrain, for
     * example, reads its shader source from resources. Each call builds a new filter instance, so
     * callers must not expect a shared, cached filter for repeated effects.
     */
    suspend fun create(effect: Effect, blendRatio: Double): Filter {
        // blendRatio reaches only the TimedEffect and StaticEffect branches; the blur, LUT and
        // grain filters are built with their own defaults and ignore it. Any Effect constant not
        // listed here reaches the else branch and gets IdentityFilter, which leaves the image
        // unchanged instead of throwing.
        return when (effect) {
            // TimedEffect receives a resource file handle, while StaticEffect receives a path
            // string. When moving an effect between the two kinds, the argument form must change
            // as well.
            Effect.AURORA ->         TimedEffect(resourcesVfs["shaders/aurora.frag"], blendRatio)
            Effect.BEAT_ROCK ->      TimedEffect(resourcesVfs["shaders/beatRock.frag"], blendRatio)
            // Shader paths are relative to the resources root, so a new effect needs its .frag
            // file under shaders/ in resources.
            Effect.CLONES ->         StaticEffect("shaders/clones.frag", blendRatio)
            Effect.DISTORTION_LENS ->    StaticEffect("shaders/distortionLens.frag", blendRatio)
            Effect.DISTORTION_MIRROR -> TimedEffect(resourcesVfs["shaders/distortionMirror.frag"], blendRatio)
            Effect.EIGHT_BIT ->      StaticEffect("shaders/eightBit.frag", blendRatio)
            Effect.EXPLOSION ->      TimedEffect(resourcesVfs["shaders/explosion.frag"], blendRatio)
            Effect.FADING_CLONES ->  TimedEffect(resourcesVfs["shaders/fadingClones.frag"], blendRatio)
            Effect.FLASH_BACK_BE ->  TimedEffect(resourcesVfs["shaders/flashbackBe.frag"], blendRatio)
            Effect.FRAME_16 ->       StaticEffect("shaders/frame16.frag", blendRatio)
            Effect.GLITCH_NOISY ->   TimedEffect(resourcesVfs["shaders/glitchNoisy.frag"], blendRatio)
            Effect.GROOVE_MIRRORS -> TimedEffect(resourcesVfs["shaders/grooveMirrors.frag"], blendRatio)
            Effect.HEAT_MAP ->       StaticEffect("shaders/heatMap.frag", blendRatio)
            Effect.INCEPTION ->      StaticEffect("shaders/inception.frag", blendRatio)
            Effect.LANDSCAPE2PORTRAIT ->  StaticEffect("shaders/landscape2portrait.frag", blendRatio)
            Effect.LENS_FLARE ->     TimedEffect(resourcesVfs["shaders/lensFlare.frag"], blendRatio)
            Effect.MIRROR ->         StaticEffect("shaders/mirror.frag", blendRatio)
            Effect.MIRROR_ROTATING -> TimedEffect(resourcesVfs["shaders/mirrorRotating.frag"], blendRatio)
            Effect.MULTI_MIRROR ->   TimedEffect(resourcesVfs["shaders/multiMirror.frag"], blendRatio)
            Effect.NARCISSIST ->     StaticEffect("shaders/narcissist.frag", blendRatio)
            Effect.PARALLAX ->       TimedEffect(resourcesVfs["shaders/parallax.frag"], blendRatio)
            Effect.PULSE ->          TimedEffect(resourcesVfs["shaders/pulse.frag"], blendRatio)
            Effect.QUAD_MIRROR ->    TimedEffect(resourcesVfs["shaders/quadMirror.frag"], blendRatio)
            Effect.RENDER_GLITCH ->  TimedEffect(resourcesVfs["shaders/renderGlitch.frag"], blendRatio)
            Effect.RGB_BUG ->        TimedEffect(resourcesVfs["shaders/rgbBug.frag"], blendRatio)
            Effect.RGB_GLITCH ->  TimedEffect(resourcesVfs["shaders/rgbGlitch.frag"], blendRatio)
            Effect.RGB_GLITCH2 ->    TimedEffect(resourcesVfs["shaders/rgbGlitch2.frag"], blendRatio)
            Effect.RGB_MIX ->        TimedEffect(resourcesVfs["shaders/rgbMix.frag"], blendRatio)
            Effect.ROTATE_AND_ZOOM ->   TimedEffect(resourcesVfs["shaders/rotateAndZoom.frag"], blendRatio)
            Effect.SIXTEEN_BIT ->     StaticEffect("shaders/sixteenBit.frag", blendRatio)
            Effect.SLOWER_PULSE ->   TimedEffect(resourcesVfs["shaders/slowerPulse.frag"], blendRatio)
            Effect.SMOOTH_ZOOM ->    TimedEffect(resourcesVfs["shaders/smoothZoom.frag"], blendRatio)
            Effect.SNOW_FLAKES ->    TimedEffect(resourcesVfs["shaders/snowFlakes.frag"], blendRatio)
            Effect.STRIPE_GLITCH ->  TimedEffect(resourcesVfs["shaders/stripeGlitch.frag"], blendRatio)
            Effect.SUBMARINE_LIGHT ->   TimedEffect(resourcesVfs["shaders/submarineLight.frag"], blendRatio)
            Effect.TRIPLE_IMAGE ->   StaticEffect("shaders/tripleImage.frag", blendRatio)
            Effect.TUBE ->           TimedEffect(resourcesVfs["shaders/tube.frag"], blendRatio)
            Effect.VHS_TAPE ->       TimedEffect(resourcesVfs["shaders/vhsTape.frag"], blendRatio)
            Effect.VIDEO_DISTORTION -> TimedEffect(resourcesVfs["shaders/videoDistortion.frag"], blendRatio)
            Effect.WET_GLASS ->      TimedEffect(resourcesVfs["shaders/wetGlass.frag"], blendRatio)
            Effect.WINDOW_LIGHTS -> TimedEffect(resourcesVfs["shaders/windowLights.frag"], blendRatio)
            // These filters take no arguments, so each one starts from its constructor defaults.
            // For GrayGrain, for example, that means time 0 and intensity 1.
            Effect.TRANSLATION_BLUR -> TranslationBlur()
            Effect.ROTATION_BLUR -> RotationBlur()
            Effect.SCALE_BLUR -> ScaleBlur()
            // The LUT filter is always built with the neutral lookup image, whatever the caller
            // wants.
            Effect.LUT_FILTER -> LUTFilter("neutral-lut.png")
            Effect.COLOR_GRAIN -> ColorGrain()
            Effect.GRAY_GRAIN -> GrayGrain()
            else ->  IdentityFilter
        }
    }

}
