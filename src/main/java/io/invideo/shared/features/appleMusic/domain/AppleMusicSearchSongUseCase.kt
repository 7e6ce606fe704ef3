/*
 * Runs a song search through the repository as a suspend use case on the network dispatcher. Param
 * carries the query text, the item offset and the page size, and execute widens the size to Long.
 * For example, Param("jazz", 20, 10) calls searchSongs("jazz", 20, 10L).
 */
package io.invideo.shared.features.appleMusic.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.appleMusic.domain.data.AppleMusicResponse

class AppleMusicSearchSongUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val appleMusicRepository: IAppleMusicRepository
) : SuspendUseCase<AppleMusicSearchSongUseCase.Param, AppleMusicResponse>(appDispatchers.network, crashReporter) {

    override suspend fun execute(parameter: Param): AppleMusicResponse =
        appleMusicRepository.searchSongs(parameter.searchParam, parameter.offset, parameter.limit.toLong())

    data class Param(val searchParam: String, val offset: Long, val limit: Int)
}
