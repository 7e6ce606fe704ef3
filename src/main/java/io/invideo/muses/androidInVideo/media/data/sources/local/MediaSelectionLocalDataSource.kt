/*
 * Reads albums, and pages of media from one album, from the device through a MediaProvider. The
 * request entity is unpacked into separate album, offset and limit arguments.
 */
package io.invideo.muses.androidInvideo.media.data.sources.local

import android.content.Context
import io.invideo.muses.androidInvideo.mediapicker.models.Album
import io.invideo.muses.androidInvideo.mediapicker.models.Media
import io.invideo.muses.androidInvideo.mediapicker.provider.MediaProvider

class MediaSelectionLocalDataSource(context: Context, private val mediaProvider: MediaProvider) {

    /**
     * Only the application context is kept, so this source never holds a shorter-lived context
     * such as an Activity.
     */
    private val appContext: Context = context.applicationContext

    suspend fun fetchAlbums(): List<Album> = mediaProvider.getAlbums(appContext)

    suspend fun fetchMediaForAlbum(mediaRequestEntity: MediaRequestEntity): List<Media> =
        mediaProvider.getMediaForAlbum(appContext, mediaRequestEntity.albumId, mediaRequestEntity.offset ,mediaRequestEntity.limit)
}
