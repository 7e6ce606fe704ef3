/*
 * Describes the per-clip tool buttons and gives two fixed menus of them, one for video clips and
 * one for image clips. Each entry pairs a tool type with a label string and an icon drawable,
 * taken from the core UI resources or from this module's resources. Entries rely on the defaults
 * for applied and enabled, and ADJUST and GRAIN are the only ones flagged as pro.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.R as MediaGfxR

/**
 * toolName and toolIcon hold Android resource ids, not text or images, and applied, enabled and
 * isPro all default to false.
 */
data class MediaLevelProperty(
    val toolType: MediaLevelPropertyType,
    val toolName: Int,
    val toolIcon: Int,
    val applied: Boolean = false,
    val enabled: Boolean = false,
    val isPro: Boolean = false
)

/**
 * Eleven tools in list order, with SPEED and VOLUME present only in this menu.
 */
val videoToolsMenu = listOf(
    MediaLevelProperty(
        MediaLevelPropertyType.REPLACE,
        R.string.replace,
        R.drawable.ic_replace
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.SPLIT,
        R.string.split,
        R.drawable.ic_split
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.DELETE,
        R.string.delete,
        R.drawable.ic_delete
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.EFFECTS,
        R.string.effects,
        MediaGfxR.drawable.ic_effects
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.FILTERS,
        R.string.filter,
        MediaGfxR.drawable.ic_filters
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.SPEED,
        R.string.speed,
        R.drawable.ic_speed
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.VOLUME,
        R.string.volume,
        MediaGfxR.drawable.ic_volume,
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.ADJUST,
        R.string.adjust,
        MediaGfxR.drawable.ic_adjust,
        isPro = true
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.GRAIN,
        R.string.grain,
        MediaGfxR.drawable.ic_grain,
        isPro = true
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.TURN,
        R.string.turn,
        R.drawable.ic_turn
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.DUPLICATE,
        R.string.duplicate,
        R.drawable.ic_duplicate
    )
)

/**
 * Nine tools: the video menu without SPEED and VOLUME, with the other entries in the same order
 * and with the same pro flags.
 */
val imageToolsMenu = listOf(
    MediaLevelProperty(
        MediaLevelPropertyType.REPLACE,
        R.string.replace,
        R.drawable.ic_replace
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.SPLIT,
        R.string.split,
        R.drawable.ic_split
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.DELETE,
        R.string.delete,
        R.drawable.ic_delete
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.EFFECTS,
        R.string.effects,
        MediaGfxR.drawable.ic_effects
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.FILTERS,
        R.string.filter,
        MediaGfxR.drawable.ic_filters
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.ADJUST,
        R.string.adjust,
        MediaGfxR.drawable.ic_adjust,
        isPro = true
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.GRAIN,
        R.string.grain,
        MediaGfxR.drawable.ic_grain,
        isPro = true
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.TURN,
        R.string.turn,
        R.drawable.ic_turn
    ),
    MediaLevelProperty(
        MediaLevelPropertyType.DUPLICATE,
        R.string.duplicate,
        R.drawable.ic_duplicate
    )
)
