/*
 * Wraps a subclass's execute flow so that every Err it emits is reported to the crash reporter and
 * still passed on. Any exception the flow throws is also reported and turned into one final Err
 * through toError. The whole upstream chain runs on the given dispatcher.
 */
package io.invideo.arch.core.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

abstract class BaseFlowUseCase<in P, out R, E>(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val crashReporter: CrashReporter
) {

    operator fun invoke(parameters: P) = execute(parameters)
        .onEach { result ->
            when (result) {
                is Err -> crashReporter.recordException(result.error.toThrowable())
                else -> {}
            }
        }
        .catch { throwable ->
            crashReporter.recordException(throwable)
            // After catch emits this Err the flow completes, so the upstream produces nothing more
            // past the exception.
            emit(Err(throwable.toError()))
        }
        .flowOn(context = coroutineDispatcher)

    protected abstract fun E.toThrowable(): Throwable

    protected abstract fun Throwable.toError(): E

    protected abstract fun execute(parameters: P): Flow<Result<R, E>>
}
