package io.invideo.shared.libs.editor.timeline.store.operations

/**
 * Operation that transforms data using the given params
 */
interface IOperation<in P, T> {
    /**
     * Returns the transformed data. Params are only consumed, which is why P is declared in.
     */
    operator fun invoke(params: P, data: T): T
}
