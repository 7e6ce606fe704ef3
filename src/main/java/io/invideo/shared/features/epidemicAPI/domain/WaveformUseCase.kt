/*
 * Use case that loads a Waveform from a waveform URL through the repository.
 */
package io.invideo.shared.features.epidemicAPI.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.epidemicAPI.domain.data.Waveform

class WaveformUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val epidemicMusicRepository: IEpidemicMusicRepository
) : SuspendUseCase<String, Waveform>(appDispatchers.disk, crashReporter) {
    /**
     * Passes the string straight to fetchWaveform without checks, so an empty or malformed URL
     * reaches the repository as it is.
     */
    override suspend fun execute(parameter: String): Waveform {
        return epidemicMusicRepository.fetchWaveform(parameter)
    }
}
