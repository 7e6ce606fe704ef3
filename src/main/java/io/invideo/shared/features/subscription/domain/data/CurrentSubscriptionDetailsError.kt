/*
 * A sealed error type for fetching current subscription details that tells an invalid receipt
 * apart from any other failure.
 */
package io.invideo.shared.features.subscription.domain.data

public sealed class CurrentSubscriptionDetailsError {
    /**
     * Every variant keeps the underlying throwable, so callers can log or rethrow it without
     * casting.
     */
    public abstract val throwable: Throwable

    public data class InvalidReceipt(override val throwable: Throwable) : CurrentSubscriptionDetailsError()
    public data class Unknown(override val throwable: Throwable) : CurrentSubscriptionDetailsError()
}
