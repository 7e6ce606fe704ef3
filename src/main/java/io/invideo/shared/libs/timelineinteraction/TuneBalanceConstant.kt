package io.invideo.shared.libs.timelineinteraction

//TuneBalanceSharedViewModel
object TuneBalanceConstant {
    const val KEY_REQUEST_ADJUST = "adjustRequest"
    const val KEY_BUNDLE_ADJUST = "adjustBundle"
    const val KEY_REQUEST_ADJUST_UPDATE_INTENSITY = "adjustUpdateIntensityRequest"
    const val KEY_BUNDLE_ADJUST_UPDATE_INTENSITY = "adjustUpdateIntensityBundle"
    /**
     * A bundle entry for the intensity value, with no request key of its own.
     */
    const val KEY_ADJUST_INTENSITY_VALUE = "adjustIntensityValue"
    const val KEY_REQUEST_DEFOCUS = "defocusRequest"
    const val KEY_BUNDLE_DEFOCUS = "defocusBundle"
    const val KEY_REQUEST_DEFOCUS_UPDATE_INTENSITY = "defocusUpdateIntensityRequest"
    const val KEY_BUNDLE_DEFOCUS_UPDATE_INTENSITY = "defocusUpdateIntensityBundle"
    const val KEY_REQUEST_GRAIN_UPDATE_INTENSITY = "grainUpdateIntensityRequest"
    const val KEY_BUNDLE_GRAIN_UPDATE_INTENSITY = "grainUpdateIntensityBundle"
    const val KEY_REQUEST_GRAIN = "grainRequest"
    const val KEY_BUNDLE_GRAIN = "grainBundle"
    /**
     * This is the same string as TimelineActionResultConstants.KEY_REVERT_TRANSIENT_STATE, so the
     * two keys cannot be told apart by value.
     */
    const val KEY_REVERT_TRANSIENT_STATE = "revertTransientState"
    const val KEY_REQUEST_APPLY_ALL_ADJUST = "adjustApplyAllRequest"
    const val KEY_BUNDLE_APPLY_ALL_ADJUST = "adjustApplyAllBundle"
    const val KEY_REQUEST_APPLY_ALL_DEFOCUS = "defocusApplyAllRequest"
    const val KEY_BUNDLE_APPLY_ALL_DEFOCUS = "defocusApplyAllBundle"
    const val KEY_REQUEST_APPLY_ALL_GRAIN = "grainApplyAllRequest"
    const val KEY_BUNDLE_APPLY_ALL_GRAIN = "grainApplyAllBundle"
    /**
     * An extra bundle entry for grain analytics; adjust and defocus have no counterpart in this
     * object.
     */
    const val KEY_GRAIN_ANALYTICS_INFO = "grainAnalyticsInfo"
    const val KEY_REQUEST_TOGGLE_ADJUST_PREVIEW = "toggleAdjustRequest"
    const val KEY_BUNDLE_TOGGLE_ADJUST_PREVIEW = "toggleAdjustBundle"
    const val KEY_REQUEST_TOGGLE_DEFOCUS_PREVIEW = "toggleDefocusRequest"
    const val KEY_BUNDLE_TOGGLE_DEFOCUS_PREVIEW = "toggleDefocusBundle"
    const val KEY_REQUEST_TOGGLE_GRAIN_PREVIEW = "toggleGrainRequest"
    const val KEY_BUNDLE_TOGGLE_GRAIN_PREVIEW = "toggleGrainBundle"
    /**
     * A bundle entry for slider scroll state; unlike the keys above, its name has no adjustment
     * prefix.
     */
    const val KEY_BUNDLE_SLIDER_SCROLL_STATE = "sliderScrollState"
}
