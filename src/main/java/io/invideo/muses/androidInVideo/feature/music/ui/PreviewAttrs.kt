/*
 * Immutable description of one track to preview: id, source path, display text, length, pro and
 * local flags, optional labels.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

import kotlin.time.Duration

data class PreviewAttrs(
    val id: String,
    val path: String,
    val title: String,
    val subtitle: String?,
    val duration: Duration,
    val isPro: Boolean,
    val category: String? = null,
    val library: String? = null,
    val isLocal: Boolean,
)
