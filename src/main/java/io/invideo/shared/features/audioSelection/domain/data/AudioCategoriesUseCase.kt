/*
 * Wraps the repository's category stream in a flow use case run on the network dispatcher. It
 * passes the cache key through and turns a successful but empty category list into an error, so
 * any Ok that collectors receive holds at least one category.
 */
package io.invideo.shared.features.audioSelection.domain.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.audioSelection.domain.IAudioSelectionRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AudioCategoriesUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val audioSelectionRepository: IAudioSelectionRepository
) : FlowUseCase<AudioCategoriesUseCase.Param, List<AudioCategoriesDTO>>(
    appDispatchers.network,
    crashReporter
) {

    /**
     * Carries only the cache key, which is forwarded unchanged to the repository.
     */
    data class Param(val cacheKey: String)

    override fun execute(parameters: Param): Flow<Result<List<AudioCategoriesDTO>, Throwable>> {
        /**
         * Each emission is checked on its own, so a non-empty list that arrives after an empty one
         * still passes.
         */
        return audioSelectionRepository.fetchAudioCategories(parameters.cacheKey).map { result ->
            when (result) {
                is Ok -> {
                    // An empty category list is reported as an error
                    if (result.value.isEmpty()) {
                        Err(IllegalStateException("Must have atleast 1 category"))
                    } else {
                        // A non-empty success is passed on as the same Result instance.
                        result
                    }
                }

                is Err -> result
            }
        }
    }


}
