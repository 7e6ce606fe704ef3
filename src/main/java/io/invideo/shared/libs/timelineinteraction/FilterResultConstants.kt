package io.invideo.shared.libs.timelineinteraction

object FilterResultConstants {
    const val KEY_REQUEST_TOGGLE_FILTER_PREVIEW = "toggleFilterRequest"
    const val KEY_BUNDLE_TOGGLE_FILTER_PREVIEW = "toggleFilterBundle"
    const val KEY_REQUEST_APPLY = "filterRequest"
    const val KEY_BUNDLE = "filterData"
    const val KEY_BUNDLE_SCROLL_STATE = "scrollState"
    const val KEY_REQUEST_APPLY_ALL = "filterRequestApplyAll"
    const val KEY_BUNDLE_APPLY_ALL = "filterDataApplyAll"
    /**
     * No matching bundle key is declared for this request in this object.
     */
    const val KEY_REQUEST_UPDATE_INTENSITY = "updateFilterIntensityRequest"
    const val KEY_REQUEST_REMOVE = "removeFilterRequest"
    const val KEY_BUNDLE_REMOVE = "removeFilterData"
    const val KEY_FILTER_ANALYTICS_METADATA = "filterAnalyticsMetadata"
}
