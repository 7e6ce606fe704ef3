/*
 * Bounded stack built on Stately's IsoArrayDeque, whose ArrayDeque is reached through the isolated
 * state runner.
 */
package io.invideo.shared.libs.editor.timeline.store.undoredo

import co.touchlab.stately.collections.IsoArrayDeque
import co.touchlab.stately.isolate.StateRunner

/**
 * A last-in first-out stack held in isolated state, keeping at most maxSize entries: pushing onto a
 * full stack drops the oldest entry. pop() throws NoSuchElementException on an empty stack.
 */
internal class IsoStack<T>(
    stateRunner: StateRunner? = null,
    private val maxSize: Int,
) : IsoArrayDeque<T>(stateRunner, { ArrayDeque() }) {

    fun push(element: T) {
        // Evicts from the front, the oldest end, because push, pop and peek all work at the back.
        if (size >= maxSize) removeFirst()
        addLast(element)
    }

    fun pop(): T = removeLast()

    fun peek(): T? = lastOrNull()
}
