/*
 * Builds a TransactionListener from two lambdas, taking the info and error classes from reified
 * type parameters so callers need not pass KClass values.
 */
@file:JvmName("TypedTransactionListenerKt")

package io.invideo.shared.features.timeline.presentation.transactionlistener

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

inline fun <
        reified A: TimelineAction,
        reified I: AdditionalInfo,
        reified E: TimelineError
        > typedTransactionListener(
    noinline onSuccess: (A, I?) -> Unit,
    noinline onError: (A, E?) -> Unit
): TransactionListener<A> {

    // Each call creates a new anonymous listener that forwards both typed callbacks unchanged to
    // the given lambdas.
    return object : TypedTransactionListener<A, I, E>(I::class, E::class) {
        override fun onTransactionSuccess(action: A, typedInfo: I?) {
            onSuccess(action, typedInfo)
        }

        override fun onTransactionError(action: A, typedError: E?) {
            onError(action, typedError)
        }

    }
}
