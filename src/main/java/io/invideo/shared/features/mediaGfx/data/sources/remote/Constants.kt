/*
 * Holds relative API paths for transitions, filter categories, effect categories and masks.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

private object Constants {
    const val TRANSITION_ENDPOINT = "api/transitions"
    const val FILTER_ENDPOINT = "api/filters/filter_categories"
    const val EFFECT_ENDPOINT = "api/effects/effect_categories"
    const val MASK_ENDPOINT = "api/masks"
}
