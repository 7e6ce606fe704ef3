/*
 * Holds one media query: a nullable album, offset and limit, plus a required selection mode.
 */
package io.invideo.muses.androidInvideo.media.presentation

import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode

data class MediaRequest(
    val albumId: Long?,
    val offset: Int?,
    val limit: Int?,
    val selectionMode: MediaSelectionMode
)
