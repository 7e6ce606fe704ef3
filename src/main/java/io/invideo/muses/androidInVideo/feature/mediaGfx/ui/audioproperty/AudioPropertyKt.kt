/*
 * Builds the fixed list of six audio tools, each with a label and an icon resource, in the order
 * the menu shows them. The volume icon comes from this feature module's resources, while the
 * others come from the core UI resources.
 */
@file:JvmName("AudioPropertyKt")

package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty

import io.invideo.muses.androidInvideo.core.ui.R

val audioTools = listOf(
    AudioProperty(AudioPropertyType.REPLACE, R.string.replace, R.drawable.ic_replace),
    AudioProperty(AudioPropertyType.SPLIT, R.string.split, R.drawable.ic_split),
    AudioProperty(AudioPropertyType.DELETE, R.string.delete, R.drawable.ic_delete),
    AudioProperty(
        AudioPropertyType.VOLUME,
        R.string.volume,
        io.invideo.muses.androidInvideo.feature.mediaGfx.R.drawable.ic_volume
    ),
    AudioProperty(AudioPropertyType.SPEED, R.string.speed, R.drawable.ic_speed),
    AudioProperty(AudioPropertyType.DUPLICATE, R.string.duplicate, R.drawable.ic_duplicate)
)
