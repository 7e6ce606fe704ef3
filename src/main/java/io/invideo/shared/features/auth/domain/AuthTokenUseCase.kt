/*
 * Turns the repository's auth-token stream into a flow of Result values, with the disk dispatcher
 * and crash reporter handed to the FlowUseCase base.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AuthTokenUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val iAuthRepository: IAuthRepository,
) : FlowUseCase<Unit, String?>(
        dispatcher = appDispatchers.disk,
        crashReporter = crashReporter,
    ) {
    /**
     * Each emission is wrapped in Ok, so this mapping never yields Err itself; a missing token
     * arrives as Ok(null).
     */
    override fun execute(parameters: Unit): Flow<Result<String?, Throwable>> =
        iAuthRepository.observeAuthToken().map { Ok(it) }
}
