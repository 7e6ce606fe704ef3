/*
 * Turns a finished transaction into one of two typed callbacks. Success passes on the additional
 * info, and failure passes on the timeline error. Each value is narrowed with safeCast to the
 * class given in the constructor, so a value of another type arrives as null.
 */
package io.invideo.shared.features.timeline.presentation.transactionlistener

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineErrorException
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineOperationException
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * @param I safe indicates that the additional info is typed [AdditionalInfo]
 * @param E safe indicates that the error is typed [TimelineError]
 */
abstract class TypedTransactionListener<A: TimelineAction, I: AdditionalInfo, E: TimelineError>(
    private val infoKClass: KClass<out I>,
    private val errorKClass: KClass<out E>
) : TransactionListener<A> {

    /**
     * This is final so subclasses cannot skip the typed dispatch; they implement only the two
     * abstract callbacks.
     */
    final override fun onComplete(action: A, transaction: TimelineTransaction) {
        when (transaction) {
            is TimelineTransaction.Success -> {
                onTransactionSuccess(action, infoKClass.safeCast(transaction.additionalInfo))
            }
            is TimelineTransaction.Failure -> {
                // A TimelineOperationException carries no TimelineError, so that kind of failure
                // also reaches onTransactionError with null.
                onTransactionError(
                    action,
                    errorKClass.safeCast(transaction.getErrorOrNull())
                )
            }
        }
    }

    /**
     * Get error if exists from [TimelineErrorException] else null
     */
    private fun TimelineTransaction.Failure.getErrorOrNull() = when (val throwable = throwable) {
        is TimelineErrorException -> throwable.error
        is TimelineOperationException -> null
    }

    /**
     * typedInfo is null when the info is null or is not an instance of the info class.
     */
    abstract fun onTransactionSuccess(action: A, typedInfo: I?)
    abstract fun onTransactionError(action: A, typedError: E?)
}
