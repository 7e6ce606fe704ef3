/*
 * Lists the kinds of layer rows an adapter can show, plus an undecided placeholder value.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

enum class LayerAdapterConstants {
    ITEM_VIEW_TYPE_BASE_CLIP,
    ITEM_VIEW_TYPE_OVERLAY_CLIP,
    ITEM_VIEW_TYPE_TEXT,
    ITEM_VIEW_TYPE_GUIDELINE,
    ITEM_VIEW_TYPE_AUDIO,
    ITEM_VIEW_TYPE_IMAGE,
    ITEM_VIEW_TYPE_STICKER,
    NOT_DECIDE_YET
}
