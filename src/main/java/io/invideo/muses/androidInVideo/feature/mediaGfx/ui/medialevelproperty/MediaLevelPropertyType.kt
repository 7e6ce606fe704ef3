/*
 * Lists the tool types a media property row can have, with NONE meaning no selection.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

enum class MediaLevelPropertyType {
    NONE,
    EFFECTS,
    FILTERS,
    SPEED,
    VOLUME,
    ADJUST,
    GRAIN,
    DEFOCUS,
    MASK,
    SPLIT,
    TURN,
    DUPLICATE,
    DELETE,
    REPLACE
}
