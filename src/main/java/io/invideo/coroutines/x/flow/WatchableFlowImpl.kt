/*
 * Adapts a plain Flow: collect forwards straight to it, and watch launches a collection in the
 * given scope.
 */
package io.invideo.coroutines.x.flow

import io.invideo.coroutines.x.common.Closable
import io.invideo.coroutines.x.job.asClosable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class WatchableFlowImpl<T>(
    private val flow: Flow<T>
) : WatchableFlow<T> {

    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect(collector)
    }

    /**
     * Each emission calls block; the launched Job is wrapped by asClosable and returned to the
     * caller, and cancelling the scope also ends the collection.
     */
    override fun watch(scope: CoroutineScope, block: (T) -> Unit): Closable {
        return onEach { block(it) }
            .launchIn(scope)
            .asClosable()
    }
}
