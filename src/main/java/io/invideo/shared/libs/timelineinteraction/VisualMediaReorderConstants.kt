package io.invideo.shared.libs.timelineinteraction

object VisualMediaReorderConstants {
    const val KEY_REORDER_REQUEST = "reorderRequest"
    /**
     * deleteMediaRequest stays distinct from the deleteRequest values used elsewhere.
     */
    const val KEY_DELETE_REQUEST = "deleteMediaRequest"
    const val KEY_MEDIA_ID = "mediaId"
    const val KEY_INDEX_POSITION = "mediaIndexPosition"
}
