/*
 * Fixes the error type to Throwable: toThrowable and toError both return the receiver itself, so
 * nothing is wrapped in either direction.
 */
package io.invideo.arch.core.domain

import com.github.michaelbull.result.Result
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A BaseFlowUseCase whose error type is Throwable.
 */
abstract class FlowUseCase<in P, out R>(
    dispatcher: CoroutineDispatcher,
    crashReporter: CrashReporter
) : BaseFlowUseCase<P, R, Throwable>(dispatcher, crashReporter) {

    override fun Throwable.toThrowable(): Throwable = this

    override fun Throwable.toError(): Throwable = this
}
