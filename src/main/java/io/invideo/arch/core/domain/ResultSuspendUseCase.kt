/*
 * invoke switches to the dispatcher only around executeWith. Crash reporting and the conversion to
 * an error run back in the caller's context after withContext has thrown.
 */
package io.invideo.arch.core.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Runs executeWith on dispatcher and returns its Result. A thrown exception is reported and
 * turned into Err through toError; cancellation is rethrown.
 */
abstract class ResultSuspendUseCase<in P, out R, E>(
    private val dispatcher: CoroutineDispatcher,
    private val crashReporter: CrashReporter
) {

    suspend operator fun invoke(parameter: P): Result<R, E> = try {
        withContext(dispatcher) { executeWith(parameter) }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (throwable: Throwable) {
        crashReporter.recordException(throwable)
        // Err values returned by executeWith pass through untouched. Only thrown exceptions are
        // recorded and then converted through toError.
        Err(throwable.toError())
    }

    protected abstract suspend fun executeWith(parameter: P): Result<R, E>

    protected abstract fun Throwable.toError(): E
}
