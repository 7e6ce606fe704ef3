/*
 * Use case that turns a track id into its play URL model through the repository.
 */
package io.invideo.shared.features.epidemicAPI.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.epidemicAPI.domain.data.PlayMusicModel

class MusicPlayUrlUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val epidemicMusicRepository: IEpidemicMusicRepository
) : SuspendUseCase<String, PlayMusicModel>(appDispatchers.disk, crashReporter) {
    /**
     * The string parameter goes unchanged to fetchPlayUrl as the track id, and any exception from
     * the repository propagates out of execute.
     */
    override suspend fun execute(parameter: String): PlayMusicModel {
        return epidemicMusicRepository.fetchPlayUrl(parameter)
    }
}
