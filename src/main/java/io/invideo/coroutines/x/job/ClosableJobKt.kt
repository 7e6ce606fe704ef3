/*
 * Wraps a coroutine Job in a new ClosableJob, returned either as that type or as a Closable.
 */
package io.invideo.coroutines.x.job

import io.invideo.coroutines.x.common.Closable
import kotlinx.coroutines.Job

fun Job.asClosableJob(): ClosableJob {
    return ClosableJob(job = this)
}

fun Job.asClosable(): Closable {
    return ClosableJob(job = this)
}
