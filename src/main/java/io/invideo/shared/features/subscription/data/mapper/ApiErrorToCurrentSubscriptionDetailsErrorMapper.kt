/*
 * Turns a network ApiError into the current-subscription error type, keeping the original
 * throwable in both cases. Only ApiError.ClientRequest.BadRequest is singled out; every other
 * subtype, including other client errors, becomes Unknown.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.networking.ApiError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError

/**
 * A bad request is the server refusing the receipt sent to it; any other failure is unknown.
 */
class ApiErrorToCurrentSubscriptionDetailsErrorMapper :
    ToDomainMapper<ApiError, CurrentSubscriptionDetailsError> {
    override fun mapToDomain(type: ApiError): CurrentSubscriptionDetailsError = when (type) {
        is ApiError.ClientRequest.BadRequest -> CurrentSubscriptionDetailsError.InvalidReceipt(type.throwable)
        else -> CurrentSubscriptionDetailsError.Unknown(type.throwable)
    }
}
