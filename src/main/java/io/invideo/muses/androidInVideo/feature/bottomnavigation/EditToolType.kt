/*
 * Tool kinds; STICKERS appears in neither editTools nor errorMessage's cases.
 */
package io.invideo.muses.androidInVideo.feature.bottomnavigation

enum class EditToolType {
    TEXT,
    MEDIA,
    VOICE,
    MUSIC,
    STICKERS,
    OVERLAY,
    BACKGROUND,
    FORMAT
}
