/*
 * Failure cases for a subscriptions list: `InvalidData` may lack a cause, while `Unknown` always
 * carries one.
 */
package io.invideo.shared.features.subscription.domain.validation

sealed class SubscriptionsListError {
    abstract val throwable: Throwable?

    data class InvalidData(override val throwable: Throwable?) : SubscriptionsListError()

    data class Unknown(override val throwable: Throwable) : SubscriptionsListError()
}
