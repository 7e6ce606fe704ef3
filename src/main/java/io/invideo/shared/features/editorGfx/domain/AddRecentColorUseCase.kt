/*
 * Records a chosen color as recent by stamping it with the current time and passing both to the
 * repository, through the SuspendUseCase base on the disk dispatcher.
 */
package io.invideo.shared.features.editorGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.editorGfx.di.getSystemTimeInMs
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant

class AddRecentColorUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val editorGfxRepository: IEditorGfxRepository,
) : SuspendUseCase<AddRecentColorUseCase.Param, Unit>(
    appDispatchers.disk, crashReporter
) {
    data class Param(var color: ColorVariant)

    override suspend fun execute(parameter: Param) {
        val color = parameter.color
        /**
         * Taken at execution, not when Param was built, so it marks when the use case actually
         * ran.
         */
        val systemTimeInMs = getSystemTimeInMs()

        editorGfxRepository.addRecentColor(color = color, selectedTime = systemTimeInMs)
    }
}
