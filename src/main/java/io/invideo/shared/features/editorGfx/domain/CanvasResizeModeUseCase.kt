/*
 * Fetches the canvas resize mode list from the repository with no input, giving the disk
 * dispatcher and crash reporter to the SuspendUseCase base.
 */
package io.invideo.shared.features.editorGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode

class CanvasResizeModeUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val editorGfxRepository: IEditorGfxRepository
) : SuspendUseCase<Unit, List<CanvasResizeMode>>(
     appDispatchers.disk ,
    crashReporter
) {
    override suspend fun execute(parameter: Unit): List<CanvasResizeMode> {
        // The repository method is not suspending; its list passes through unchanged.
        return editorGfxRepository.getCanvasResizeModeList()
    }
}
