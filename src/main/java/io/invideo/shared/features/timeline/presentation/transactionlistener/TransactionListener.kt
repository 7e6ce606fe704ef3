package io.invideo.shared.features.timeline.presentation.transactionlistener

import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction

/**
 * A listener that will be called when the transaction is complete [TimelineTransaction.Success]
 * or [TimelineTransaction.Failure]
 *
 * The additional info and error types are known on the client side,
 * so they must be cast to the appropriate types on the client e.g. using safeCast
 */
interface TransactionListener<in A : TimelineAction> {
    /**
     * `in A` lets a listener for a broader action type be used for narrower action types.
     */
    fun onComplete(action: A, transaction: TimelineTransaction)
}
