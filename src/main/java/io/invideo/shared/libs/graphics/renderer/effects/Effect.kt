/*
 * Lists the effects that can be built. The suspend invoke operator on each constant asks
 * EffectFactory for a Filter, so Effect.PULSE(0.5) requests that effect at blend ratio 0.5, and
 * Effect.PULSE() uses the default of 1.0.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korge.view.filter.Filter

/**
 * Available effects
 *
 * @see [EffectFactory] for the creation function
 */
enum class Effect {

  AURORA,
  BEAT_ROCK,
  CLONES,
  DISTORTION_LENS,
  DISTORTION_MIRROR,
  EIGHT_BIT,
  EXPLOSION,
  FADING_CLONES,
  FLASH_BACK_BE,
  FRAME_16,
  GLITCH_NOISY,
  GROOVE_MIRRORS,
  HEAT_MAP,
  INCEPTION,
  LANDSCAPE2PORTRAIT,
  LENS_FLARE,
  MIRROR,
  MIRROR_ROTATING,
  MULTI_MIRROR,
  NARCISSIST,
  PARALLAX,
  PULSE,
  QUAD_MIRROR,
  RENDER_GLITCH,
  RGB_BUG,
  RGB_GLITCH,
  RGB_GLITCH2,
  RGB_MIX,
  ROTATE_AND_ZOOM,
  SIXTEEN_BIT,
  SLOWER_PULSE,
  SMOOTH_ZOOM,
  SNOW_FLAKES,
  STRIPE_GLITCH,
  SUBMARINE_LIGHT,
  TRIPLE_IMAGE,
  TUBE,
  VHS_TAPE,
  VIDEO_DISTORTION,
  WET_GLASS,
  WINDOW_LIGHTS,

  // Manual filters
  TRANSLATION_BLUR,
  ROTATION_BLUR,
  SCALE_BLUR,
  LUT_FILTER,

  COLOR_GRAIN,
  GRAY_GRAIN,
  /**
   * This semicolon ends the constant list; it is required because the enum declares a member after
   * it.
   */
  ;

  /**
   * Creates a ready-to-use [Filter] object
   */
  suspend operator fun invoke(blendRatio: Double = 1.0): Filter =
    EffectFactory().create(this, blendRatio)
}
