/*
 * Holds the context, crash reporter and logger that SubscriptionHandler unpacks by casting its
 * ISubscriptionParams argument.
 */
package io.invideo.subscription

import android.content.Context
import co.touchlab.kermit.Logger
import io.invideo.crash.reporter.core.CrashReporter

class SubscriptionParams(
    private val context: Context,
    private val crashReporter: CrashReporter,
    private val logger: Logger
): ISubscriptionParams{

    fun logger() = logger

    fun appContext() = context

    fun crashReporter() = crashReporter
}
