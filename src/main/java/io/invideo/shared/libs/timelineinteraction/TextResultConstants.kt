package io.invideo.shared.libs.timelineinteraction

//TextViewModel
object TextResultConstants {
    const val KEY_REQUEST_CLEAR_SELECTION = "clearSelectionRequest"
    const val KEY_BUNDLE_CLEAR_SELECTION = "clearSelectionBundle"
    const val KEY_REQUEST = "textRequest"
    const val KEY_BUNDLE = "textData"
    const val KEY_REQUEST_EDIT_TEXT = "textEditRequest"
    const val KEY_BUNDLE_EDIT_TEXT = "textEditData"
    const val KEY_REQUEST_TEXT_ALIGNMENT = "textAlignmentRequest"
    const val KEY_BUNDLE_TEXT_ALIGNMENT = "textAlignmentBundle"
    /**
     * This pair is separate from KEY_REQUEST_FONT_SELECTION and KEY_BUNDLE_SELECTED_FONT below;
     * the strings differ, so the two pairs never match each other.
     */
    const val KEY_REQUEST_FONT = "fontRequest"
    const val KEY_BUNDLE_FONT = "fontBundle"
    const val KEY_REQUEST_FONT_SELECTION = "fontSelectionRequestKey"  //Key to get the selected font from TextFontFragment
    const val KEY_BUNDLE_SELECTED_FONT = "selectedFontBundle"  //Key to get the selected font from TextFontFragment
    const val KEY_BUNDLE_FONT_ANALYTICS_EVENT = "fontAnalyticsEvent"  //Key to send Font Analytics Event
    const val KEY_REQUEST_COLOR = "colorRequest"
    const val KEY_BUNDLE_COLOR = "colorBundle"
    const val KEY_REQUEST_GRADIENT = "gradientRequest"
    const val KEY_BUNDLE_GRADIENT = "gradientBundle"
    /**
     * These are the same strings as in DeleteElementConstant, so a listener on one of these keys
     * also matches the other.
     */
    const val KEY_REQUEST_DELETE = "deleteRequest"
    const val KEY_BUNDLE_DELETE = "deleteBundle"
    const val KEY_REQUEST_FONT_SIZE = "fontSizeRequest"
    const val KEY_BUNDLE_FONT_SIZE = "fontSizeBundle"
    const val KEY_BUNDLE_TEXT_CLIP_DATA = "textClipDataBundle"
    const val KEY_REQUEST_TEXT_CLIP_DATA = "textClipDataRequest"
    const val KEY_REQUEST_HIDE_TEXT_IN_CANVAS = "textHideRequest"
    const val KEY_BUNDLE_HIDE_TEXT_IN_CANVAS = "textHideBundle"
}
