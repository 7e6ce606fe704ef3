package io.invideo.crash.reporter.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.invideo.crash.reporter.core.CrashReporter

class CrashlyticsCrashReporter : CrashReporter {

    /**
     * Looked up on every access, not cached, so constructing this reporter never touches Firebase.
     * Null while Firebase is not set up in this process (no Firebase configuration), and then the
     * calls below do nothing.
     */
    private val crashlytics: FirebaseCrashlytics?
        get() = runCatching { FirebaseCrashlytics.getInstance() }.getOrNull()

    override fun setUserId(userId: String) {
        crashlytics?.setUserId(userId)
    }

    override fun recordException(throwable: Throwable) {
        crashlytics?.recordException(throwable)
    }

    override fun log(message: String) {
        crashlytics?.log(message)
    }

    /**
     * Metadata is stored as a Crashlytics custom key.
     */
    override fun setMetadata(key: String, value: String) {
        crashlytics?.setCustomKey(key, value)
    }

}
