/*
 * Use case that fetches one page of stickers by handing its parameters straight to the injected
 * repository; a null repository result is returned unchanged. The network dispatcher and crash
 * reporter are only passed on to the base class.
 */
package io.invideo.shared.feature.sticker.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.feature.sticker.data.sources.remote.StickersResponseDTO

class StickerListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val stickerRepository: IStickerRepository
) : SuspendUseCase<StickerListUseCase.Param, StickersResponseDTO?>(appDispatchers.network, crashReporter) {

    /**
     * Plain synchronous call to the repository, made outside execute.
     */
    fun clearCacheMemory() = stickerRepository.clearData()

    override suspend fun execute(parameter: Param): StickersResponseDTO? {
        return stickerRepository.getStickersViaPagination(parameter.offset, parameter.limit, parameter.query)
    }

    /**
     * query is a var, so a Param can be reused with a new search term.
     */
    data class Param(val offset: Int, val limit: Int, var query: String?)
}
