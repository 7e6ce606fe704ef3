/*
 * Fetches one page of audio entries from the repository, passing the offset, limit, optional
 * category and a key string built from those three values. The network dispatcher and crash
 * reporter are handed to the base use case.
 */
package io.invideo.shared.features.audioSelection.domain.data

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.audioSelection.domain.IAudioSelectionRepository

class InVideoAudioListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val audioSelectionRepository: IAudioSelectionRepository
) : SuspendUseCase<InVideoAudioListUseCase.Param, List<InVideoAudioInfo>>(
    appDispatchers.network, crashReporter
) {

    /**
     * Because categoryId is mutable, changing it before execute changes both the fetch and its
     * key.
     */
    data class Param(val offset: Int, val limit: Int, var categoryId: Int?)

    fun clearCacheMemory() {
        audioSelectionRepository.clearInVideoAudioListCacheMemory()
    }

    private fun createCacheKey(param: Param): String {
        // For example, offset 0, limit 20 and categoryId 5 give "&offset=0&limit=20&categoryId=5";
        // a null category drops the suffix.
        val categoryIdSuffix = if (param.categoryId == null) "" else "&categoryId=${param.categoryId}"
        return "&offset=${param.offset}&limit=${param.limit}" + categoryIdSuffix
    }

    override suspend fun execute(parameter: Param): List<InVideoAudioInfo> {
        return audioSelectionRepository.fetchInVideoAudioList(
            parameter.offset,
            parameter.limit,
            parameter.categoryId,
            createCacheKey(parameter),
        )
    }
}
