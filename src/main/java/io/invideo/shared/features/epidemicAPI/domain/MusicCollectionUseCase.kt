/*
 * Wraps the repository's collection fetch as a use case that takes no input (Unit).
 */
package io.invideo.shared.features.epidemicAPI.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.epidemicAPI.domain.data.MusicCollection

/**
 * Hands the disk dispatcher and crash reporter to the SuspendUseCase base class; this class itself
 * only uses the repository.
 */
class MusicCollectionUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val epidemicMusicRepository: IEpidemicMusicRepository
) : SuspendUseCase<Unit, MusicCollection>(appDispatchers.disk, crashReporter) {
    override suspend fun execute(parameter: Unit): MusicCollection {
        return epidemicMusicRepository.fetchCollection()
    }
}
