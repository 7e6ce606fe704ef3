/*
 * Forwards each crash-reporting call to every reporter in the set, in the set's iteration order.
 * An empty set makes each call do nothing. If one reporter throws, the reporters after it miss
 * that call.
 */
package io.invideo.crash.reporter.core

abstract class CommonCompositeCrashReporter internal constructor(
    private val reporters: Set<CrashReporter>
) : CrashReporter {

    override fun setUserId(userId: String) {
        reporters.forEach { it.setUserId(userId) }
    }

    override fun recordException(throwable: Throwable) {
        reporters.forEach { it.recordException(throwable) }
    }

    override fun log(message: String) {
        reporters.forEach { it.log(message) }
    }

    override fun setMetadata(key: String, value: String) {
        reporters.forEach { it.setMetadata(key, value) }
    }
    
}
