/*
 * Checks whether one media item is supported by handing its Param straight to the
 * ISourceValidator. It runs through the SuspendUseCase base with the disk dispatcher and crash
 * reporter.
 */
package io.invideo.muses.androidInvideo.media.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.muses.androidInvideo.media.domain.data.Media

class SupportedMediaUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val sourceValidator : ISourceValidator,
) : SuspendUseCase<SupportedMediaUseCase.Param, ValidatedSource>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): ValidatedSource {
        // Param.is4k is passed as the validator's allow4k flag.
        return sourceValidator.isValid(parameter.media, parameter.is4k)
    }

    data class Param(
        val media: Media,
        val is4k : Boolean
    )
}
