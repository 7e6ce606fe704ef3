/*
 * Sends log entries to Android Logcat, mapping this library's severities to Logcat priority
 * levels. The generic log path writes the message and then, if there is a throwable, a second
 * entry with the provider's cause chain. The per-level overrides bypass that path and pass the
 * throwable straight to the matching Log call, which formats it itself.
 */
package co.touchlab.kermit

import android.util.Log

class LogcatLogger : Logger() {
    private val platformThrowableStringProvider = PlatformThrowableStringProvider()

    /**
     * Exhaustive mapping, so a new Severity value will not compile until a priority is chosen for
     * it.
     */
    private fun getSeverity(severity: Severity): Int {
        return when (severity) {
            Severity.Verbose -> Log.VERBOSE
            Severity.Debug -> Log.DEBUG
            Severity.Info -> Log.INFO
            Severity.Warn -> Log.WARN
            Severity.Error -> Log.ERROR
            Severity.Assert -> Log.ASSERT
        }
    }

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        // The throwable goes out as a separate entry with the same priority and tag, so the two
        // can be split by other log traffic.
        Log.println(getSeverity(severity), tag, message)

        if (throwable != null) {
            Log.println(
                    getSeverity(severity),
                    tag,
                    platformThrowableStringProvider.getThrowableString(throwable)
            )
        }
    }

    /**
     * The level methods skip getSeverity and the string provider; Logcat appends the throwable's
     * stack trace when it is non-null.
     */
    override fun v(message: String, tag: String, throwable: Throwable?) {
        Log.v(tag, message, throwable)
    }

    override fun d(message: String, tag: String, throwable: Throwable?) {
        Log.d(tag, message, throwable)
    }

    override fun i(message: String, tag: String, throwable: Throwable?) {
        Log.i(tag, message, throwable)
    }

    override fun w(message: String, tag: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }

    override fun e(message: String, tag: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun wtf(message: String, tag: String, throwable: Throwable?) {
        Log.wtf(tag, message, throwable)
    }
}
