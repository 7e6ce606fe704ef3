/*
 * Loads one page of album media from the repository. On the first page of the recent album, it
 * puts a placeholder Media at index 0. The result is copied into a mutable list so that the insert
 * can be made.
 */
package io.invideo.muses.androidInvideo.media.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaSource
import io.invideo.muses.androidInvideo.media.presentation.MediaRequest

class FetchMediaUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaSelectionRepository: IMediaSelectionRepository
) : SuspendUseCase<MediaRequest, List<Media>>(appDispatchers.disk, crashReporter) {
    override suspend fun execute(parameter: MediaRequest): List<Media> {
        val mediaFiles = mediaSelectionRepository.fetchMedia(parameter).toMutableList()

        // On the first page of the recent album, a placeholder item is put at the top of the list
        if ((parameter.offset ?: 0) <= 1 && parameter.albumId == RECENT_ALBUM_ID) {
            // A null offset counts as 0. So albumId null with offset null, 0 or 1 gets the
            // placeholder, while offset 2 or any real album id does not.
            mediaFiles.add(
                0,
                Media(
                    id = 1,
                    path = "",
                    mimeType = null,
                    mediaType = null,
                    duration = 0,
                    fileName = "",
                    mediaSource = MediaSource.CAMERA_ROLL
                )
            )
        }
        return mediaFiles
    }

    private companion object {

        /**
         * A null album id marks the recent album.
         */
        val RECENT_ALBUM_ID = null
    }
}
