/*
 * Streams the gradient list from the repository as a flow of Result values, with no input, giving
 * the disk dispatcher and crash reporter to the FlowUseCase base.
 */
package io.invideo.shared.features.editorGfx.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import kotlinx.coroutines.flow.Flow

class GradientListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IEditorGfxRepository
) : FlowUseCase<Unit, List<IGradient>>(
    appDispatchers.disk, crashReporter
) {
    /**
     * Passed through unchanged, so a failure reaches collectors as an Err item.
     */
    override fun execute(parameters: Unit): Flow<Result<List<IGradient>, Throwable>> =
        mediaGfxRepository.getGradients()
}
