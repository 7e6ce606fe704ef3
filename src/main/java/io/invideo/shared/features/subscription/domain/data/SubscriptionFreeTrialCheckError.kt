/*
 * Sealed failure type in which every case must expose its underlying throwable; Unknown simply
 * wraps one.
 */
package io.invideo.shared.features.subscription.domain.data

sealed class SubscriptionFreeTrialCheckError {

    abstract val throwable: Throwable

    data class Unknown(override val throwable: Throwable) : SubscriptionFreeTrialCheckError()

}
