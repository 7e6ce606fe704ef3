/*
 * Fetches a Font by id through IFontServiceRepository, inside a SuspendUseCase given the disk
 * dispatcher and the crash reporter.
 */
package io.invideo.shared.libs.fontservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.fontservice.domain.data.Font

class FetchFontUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IFontServiceRepository
) : SuspendUseCase<FetchFontUseCase.Param, Font>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    data class Param(val fontId: String)

    /**
     * Returns whatever the repository yields for the id, with no caching or validation here.
     */
    override suspend fun execute(parameter: Param) = repository.getFont(parameter.fontId)
}
