package io.invideo.shared.libs.timelineinteraction

object EffectResultConstants {
    const val KEY_REQUEST = "effectRequest"
    const val KEY_REQUEST_TOGGLE_EFFECT_PREVIEW = "toggleEffectRequest"
    const val KEY_BUNDLE_TOGGLE_EFFECT_PREVIEW = "toggleEffectBundle"
    const val KEY_BUNDLE = "effectData"
    const val KEY_REQUEST_REMOVE = "removeEffectRequest"
    const val KEY_BUNDLE_REMOVE = "removeEffectData"
    const val KEY_REQUEST_APPLY_ALL = "effectApplyAllRequest"
    const val KEY_BUNDLE_APPLY_ALL = "effectApplyAllData"
    /**
     * The string starts with a capital letter, and string keys match case-sensitively, so readers
     * must use this constant rather than a retyped value.
     */
    const val KEY_EFFECT_ANALYTICS_METADATA = "EffectAnalyticsMetadata"
}
