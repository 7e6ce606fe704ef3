/*
 * Adds a typed transaction listener to the view model's registry, keyed by the action's KClass,
 * only when that key has no listener yet. Reified type parameters supply the action, info and
 * error classes at the call site, and the anonymous listener passes its typed success and error
 * callbacks straight to the given lambdas.
 */
package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.transactionlistener.TypedTransactionListener
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

/**
 * The lambdas are noinline because the anonymous object captures them and they outlive this inline
 * call.
 */
internal inline fun <reified A : TimelineAction, reified I : AdditionalInfo, reified E : TimelineError> TimelineViewModel.registerIfAbsent(
    noinline onSuccess: (action: A, additionalInfo: I?) -> Unit,
    noinline onError: (action: A, error: E?) -> Unit
) {
    // The first registration for an action class wins, and later calls for the same class are
    // ignored even when their callbacks differ.
    if (!transactionListenerRegistry.contains(A::class)) {
        // The info and error KClasses come from the reified parameters, so callers never pass them
        // explicitly.
        transactionListenerRegistry[A::class] = object : TypedTransactionListener<A, I, E>(
            infoKClass = I::class,
            errorKClass = E::class
        ) {
            override fun onTransactionSuccess(action: A, typedInfo: I?) {
                onSuccess(action, typedInfo)
            }

            override fun onTransactionError(action: A, typedError: E?) {
                onError(action, typedError)
            }
        }
    }
}
