/*
 * Adapts Ktor client logging to Kermit, logging each message at Debug.
 */
package io.invideo.networking

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

internal class KtorLogger(private val kermit: Logger) : io.ktor.client.plugins.logging.Logger {

    override fun log(message: String) {
        // Drops messages when Kermit's minimum severity is above Debug.
        if (kermit.config.minSeverity <= Severity.Debug) {
            kermit.log(severity = Severity.Debug, tag = kermit.tag, throwable = null, message = message)
        }
    }

}
