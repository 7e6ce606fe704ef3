/*
 * Checks that the reporter built by compositeCrashReporterOf forwards each call, with its
 * arguments and in call order, to every reporter in the set. Each RecordingReporter writes one
 * readable line per call, so comparing the two lists checks both the fan-out and the order.
 */
package io.invideo.crash

import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.crash.reporter.core.compositeCrashReporterOf
import org.junit.Assert.assertEquals
import org.junit.Test

class CompositeCrashReporterTest {

    private class RecordingReporter : CrashReporter {
        val calls = mutableListOf<String>()
        override fun setUserId(userId: String) { calls += "user $userId" }
        override fun recordException(throwable: Throwable) { calls += "exception ${throwable.message}" }
        override fun log(message: String) { calls += "log $message" }
        override fun setMetadata(key: String, value: String) { calls += "meta $key=$value" }
    }

    @Test
    fun everyReporterGetsEveryCall() {
        val first = RecordingReporter()
        val second = RecordingReporter()
        val reporter = compositeCrashReporterOf(setOf(first, second))

        reporter.setUserId("user-7")
        reporter.log("export started")
        reporter.setMetadata("editor", "new")
        reporter.recordException(IllegalStateException("render failed"))

        // All four calls must appear in each list in the order they were made, so a reporter that
        // misses or reorders a call fails.
        val expected = listOf("user user-7", "log export started", "meta editor=new", "exception render failed")
        assertEquals(expected, first.calls)
        assertEquals(expected, second.calls)
    }
}
