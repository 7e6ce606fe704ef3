/*
 * Copies a bundled resource into local storage by delegating to the repository, and returns the
 * repository's Result of a String or Exception unchanged. The disk dispatcher is handed to the
 * base class.
 */
package io.invideo.shared.libs.timelineservice.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class CopyBundleResourceUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val timelineRepository: ITimelineRepository,
) : ResultSuspendUseCase<CopyBundleResourceUseCase.Param, String, Exception>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun executeWith(parameter: Param): Result<String, Exception> =
        timelineRepository.copyBundleFileToLocal(
            bundlePath = parameter.bundleFilePath,
            isContentString = parameter.isContentString,
        )

    /**
     * Shortcut that always sets isContentString to true.
     */
    suspend operator fun invoke(bundleFilePath: String) =
        invoke(Param(bundleFilePath, true))

    /**
     * Wraps the Throwable as the cause of a new Exception, matching this use case's error type.
     */
    override fun Throwable.toError(): Exception =
        Exception(this)

    data class Param(
        val bundleFilePath: String,
        val isContentString: Boolean,
    )
}
