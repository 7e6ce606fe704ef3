package io.invideo.crash.reporter.core

/**
 * Declares the four calls a crash reporter takes: user ID, exceptions, log lines and key-value
 * metadata.
 */
interface CommonCrashReporter {
    fun setUserId(userId: String)
    fun recordException(throwable: Throwable)
    fun log(message: String)
    fun setMetadata(key: String, value: String)
}
