/*
 * Wraps a plain-value execute in Result: a normal return becomes Ok, so execute never builds a
 * Result itself. Unlike ResultSuspendUseCase, the thrown exception becomes the error value with no
 * conversion.
 */
package io.invideo.arch.core.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Runs execute on dispatcher and returns its value as Ok. A thrown exception is reported and
 * returned as Err; cancellation is rethrown.
 */
abstract class SuspendUseCase<in P, out R>(
    private val dispatcher: CoroutineDispatcher,
    private val crashReporter: CrashReporter
) {

    suspend operator fun invoke(parameter: P): Result<R, Throwable> = try {
        Ok(withContext(dispatcher) { execute(parameter) })
    } catch (cancellation: CancellationException) {
        // Caught before the general catch, because CancellationException is a Throwable and would
        // otherwise be recorded and returned as Err.
        throw cancellation
    } catch (throwable: Throwable) {
        crashReporter.recordException(throwable)
        Err(throwable)
    }

    protected abstract suspend fun execute(parameter: P): R
}
