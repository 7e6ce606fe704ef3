/*
 * Holds successful timeline transactions in a stack and copies its size into a StateFlow after
 * every push, pop and clear. Observers see each change without polling.
 */
package io.invideo.shared.libs.editor.timeline.store.undoredo

import co.touchlab.stately.isolate.StateRunner
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class TransactionStack constructor(
    stateRunner: StateRunner? = null,
    maxSize: Int,
) {

    private val stack = IsoStack<TimelineTransaction.Success>(stateRunner, maxSize)

    /**
     * Starts at 0 to match the empty stack. Only onChange writes it.
     */
    private val _sizeStateFlow = MutableStateFlow(0)
    val sizeStateFlow: StateFlow<Int> = _sizeStateFlow.asStateFlow()

    fun pushTransaction(transaction: TimelineTransaction.Success) {
        stack.push(transaction)
        onChange()
    }

    fun canPop() = stack.isNotEmpty()

    /**
     * Updates the size flow only after the pop returns. tryPop checks isNotEmpty before calling
     * this.
     */
    fun pop() = stack
        .pop()
        .also { onChange() }

    fun tryPop(): TimelineTransaction.Success? {
        return if (stack.isNotEmpty()) pop() else null
    }

    fun peek(): TimelineTransaction.Success? {
        return stack.peek()
    }

    fun snapshot() = stack.toList()


    fun clear() {
        stack.clear()
        onChange()
    }


    /**
     * Reads the size after the mutation, so the flow reports the count after the change.
     */
    private fun onChange() {
        _sizeStateFlow.value = stack.size
    }
}
