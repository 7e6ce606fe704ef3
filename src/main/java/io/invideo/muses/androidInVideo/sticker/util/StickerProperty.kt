package io.invideo.muses.androidInvideo.sticker.util

import io.invideo.muses.androidInvideo.core.ui.R

enum class StickerPropertyType {
    CHANGE,
    SPLIT,
    DUPLICATE,
    DELETE,
}

/**
 * toolIcon is a drawable resource id. An item starts enabled; StickerPanelFragment sets SPLIT's
 * enabled flag from the panel's split state.
 */
data class StickerProperty(
    val toolType: StickerPropertyType,
    val toolName: String,
    val toolIcon: Int,
    val enabled: Boolean = true,
)

/**
 * Tools of the sticker panel, shown in this order.
 */
val stickerTools: List<StickerProperty> = listOf(
    StickerProperty(StickerPropertyType.CHANGE, "Change", R.drawable.ic_replace),
    StickerProperty(StickerPropertyType.SPLIT, "Split", R.drawable.ic_split),
    StickerProperty(StickerPropertyType.DUPLICATE, "Duplicate", R.drawable.ic_duplicate),
    StickerProperty(StickerPropertyType.DELETE, "Delete", R.drawable.ic_delete),
)
