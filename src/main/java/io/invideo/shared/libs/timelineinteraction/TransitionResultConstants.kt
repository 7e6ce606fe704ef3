package io.invideo.shared.libs.timelineinteraction

//TransitionViewModel
object TransitionResultConstants {
    /**
     * Its bundle key is KEY_BUNDLE, near the end of the object.
     */
    const val KEY_REQUEST = "transitionRequest"
    const val KEY_REQUEST_SCROLL_END = "transitionRequestScrollEnd"
    const val KEY_BUNDLE_SCROLL_END = "transitionDataScrollEnd"
    const val KEY_REQUEST_SCROLL_START = "transitionRequestScrollStart"
    const val KEY_BUNDLE_SCROLL_START = "transitionDataScrollStart"
    /**
     * Its bundle key, KEY_BUNDLE_UPDATE, is declared further down, after the remove pair.
     */
    const val KEY_REQUEST_UPDATE = "transitionRequestUpdate"
    const val KEY_REQUEST_APPLY_ALL = "transitionRequestApplyAll"
    const val KEY_BUNDLE_APPLY_ALL = "transitionDataApplyAll"
    const val KEY_REQUEST_REMOVE = "removeTransitionRequest"
    const val KEY_BUNDLE_REMOVE = "removeTransitionData"
    const val KEY_BUNDLE_UPDATE = "transitionDataUpdate"
    const val KEY_BUNDLE = "transitionData"
    const val KEY_TRANSITION_ANALYTICS_METADATA = "transitionAnalyticsMetadata"
    const val KEY_REQUEST_REMOVE_ALL = "transitionRequestRemoveAll"
    const val KEY_BUNDLE_REMOVE_ALL = "transitionDataRemoveAll"
}
