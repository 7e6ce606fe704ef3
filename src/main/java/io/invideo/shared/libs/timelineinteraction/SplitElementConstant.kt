package io.invideo.shared.libs.timelineinteraction

//SplitElementViewModel
object SplitElementConstant {
    /**
     * Here the bundle key is declared before its request key; the order has no effect on the
     * values.
     */
    const val KEY_BUNDLE_SPLIT = "splitBundleKey"
    const val KEY_REQUEST_SPLIT = "splitRequestKey"
    const val KEY_BUNDLE_CLIP_ID = "splitClipId"
    const val KEY_BUNDLE_UPDATE_SPLIT_STATUS = "splitUpdateStatusBundleKey"
    const val KEY_REQUEST_UPDATE_SPLIT_STATUS = "splitUpdateStatusRequestKey"
}
