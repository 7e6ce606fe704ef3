/*
 * Exposes the repository's recent-songs flow unchanged as a use case, passing the network
 * dispatcher and crash reporter to the FlowUseCase base. The Unit parameter carries nothing, and
 * each emitted Result holds either a song list or a failure.
 */
package io.invideo.shared.features.appleMusic.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import kotlinx.coroutines.flow.Flow

class AppleMusicRecentSongUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val appleMusicRepository: IAppleMusicRepository
) : FlowUseCase<Unit, List<AppleMusic>>(appDispatchers.network, crashReporter) {

    override fun execute(parameters: Unit): Flow<Result<List<AppleMusic>, Throwable>> =
        appleMusicRepository.fetchMostRecentSong()
}
