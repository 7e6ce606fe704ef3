/*
 * Fetches the domain album list from the repository. The disk dispatcher and crash reporter are
 * handed to the SuspendUseCase base, and the Unit parameter means the call needs no input.
 */
package io.invideo.muses.androidInvideo.media.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.muses.androidInvideo.media.domain.data.Album

class FetchAlbumsUseCase(
    appDispatcher: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaSelectionRepository: IMediaSelectionRepository
) : SuspendUseCase<Unit, List<Album>>(appDispatcher.disk, crashReporter) {

    override suspend fun execute(parameter: Unit): List<Album> = mediaSelectionRepository.fetchAlbums()

}
