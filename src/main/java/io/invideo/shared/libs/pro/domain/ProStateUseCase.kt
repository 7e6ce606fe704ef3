/*
 * Turns the repository's subscription stream into a stream of Result values for FlowUseCase, with
 * the disk dispatcher and crash reporter passed to the base class.
 */
package io.invideo.shared.libs.pro.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProStateUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IProRepository
) : FlowUseCase<Unit, Boolean>(appDispatchers.disk, crashReporter) {

    override fun execute(parameters: Unit): Flow<Result<Boolean, Throwable>> {
        // Each emitted Boolean is wrapped in Ok, so this mapping itself never yields an Err. An
        // emission of false still arrives as Ok(false).
        return repository.observeSubscription().map {
            Ok(it)
        }
    }
}
