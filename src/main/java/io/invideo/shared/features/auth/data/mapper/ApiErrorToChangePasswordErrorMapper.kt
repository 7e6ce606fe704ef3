/*
 * Turns a networking ApiError into a ChangePasswordError. Only a Forbidden response keeps the
 * server's client error message, as a Dynamic error. Every other ApiError variant becomes Unknown.
 * The throwable is carried through in each case, so callers keep the original cause.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.networking.ApiError
import io.invideo.shared.features.auth.domain.data.ChangePasswordError

class ApiErrorToChangePasswordErrorMapper : ToDomainMapper<ApiError, ChangePasswordError> {

    override fun mapToDomain(type: ApiError): ChangePasswordError {
        // The when has no else branch, so a new ApiError variant will not compile until it is
        // mapped here.
        return when (type) {
            is ApiError.ClientRequest.Forbidden -> {
                ChangePasswordError.Dynamic(type.clientError.message, type.throwable)
            }
            is ApiError.ClientRequest.BadRequest -> ChangePasswordError.Unknown(type.throwable)
            is ApiError.ClientRequest.Other -> ChangePasswordError.Unknown(type.throwable)
            is ApiError.Redirect -> ChangePasswordError.Unknown(type.throwable)
            is ApiError.OtherResponse -> ChangePasswordError.Unknown(type.throwable)
            is ApiError.ServerResponse -> ChangePasswordError.Unknown(type.throwable)
            is ApiError.Unknown -> ChangePasswordError.Unknown(type.throwable)
        }
    }
}
