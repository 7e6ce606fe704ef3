/*
 * Adapts a coroutine Job to the Closable interface, so code that closes resources can stop the
 * job.
 */
package io.invideo.coroutines.x.job

import io.invideo.coroutines.x.common.Closable
import kotlinx.coroutines.Job

/**
 * Closing cancels the wrapped job.
 */
class ClosableJob(
    val job: Job
) : Closable {
    override fun close() {
        job.cancel()
    }
}
