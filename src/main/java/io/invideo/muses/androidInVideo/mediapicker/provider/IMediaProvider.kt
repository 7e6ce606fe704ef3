/*
 * Declares suspending calls that list albums and then fetch one album's media.
 */
package io.invideo.muses.androidInvideo.mediapicker.provider

import android.content.Context
import io.invideo.muses.androidInvideo.mediapicker.models.Album
import io.invideo.muses.androidInvideo.mediapicker.models.Media

interface IMediaProvider {
    suspend fun getAlbums(context: Context): List<Album>
    /**
     * Null offset and limit leave paging to the implementation, and albumId may be null.
     */
    suspend fun getMediaForAlbum(
        context: Context,
        albumId: Long?,
        offset: Int? = null,
        limit: Int? = null
    ): List<Media>
}
