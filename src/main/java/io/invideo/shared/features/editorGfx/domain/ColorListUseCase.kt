/*
 * Streams background color strips from the repository as a flow of Result values, with no input,
 * giving the disk dispatcher and crash reporter to the FlowUseCase base.
 */
package io.invideo.shared.features.editorGfx.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import kotlinx.coroutines.flow.Flow

class ColorListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val editorGfxRepository: IEditorGfxRepository
) : FlowUseCase<Unit, List<BGColorStrip>>(
    appDispatchers.disk, crashReporter
) {
    /**
     * Passed through unchanged, so failures arrive as Err items in the stream.
     */
    override fun execute(parameters: Unit): Flow<Result<List<BGColorStrip>, Throwable>> =
        editorGfxRepository.getColors()

}
