/*
 * Marks a font as recently used by storing it with the current system time in milliseconds through
 * the font repository, running on the disk dispatcher given to the base use case.
 */
package io.invideo.shared.features.font.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.font.di.getSystemTimeInMs
import io.invideo.shared.libs.fontservice.domain.data.Font

class AddRecentFontUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fontRepository: IFontRepository,
) : SuspendUseCase<AddRecentFontUseCase.Param, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param) {
        // The timestamp is read when execute runs, not when the Param is built.
        fontRepository.addRecentFont(parameter.font, getSystemTimeInMs())
    }

    data class Param(var font: Font)
}
