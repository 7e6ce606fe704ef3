/*
 * Maps every ApiError variant to UpdateAccountDetailsError.Unknown with the original throwable, so
 * no server message or field detail reaches this flow. The when has no else branch, so a new
 * ApiError variant must be listed here before this compiles.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.networking.ApiError
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsError

class ApiErrorToUpdateAccountDetailsErrorMapper :
    ToDomainMapper<ApiError, UpdateAccountDetailsError> {

    override fun mapToDomain(type: ApiError): UpdateAccountDetailsError {
        return when (type) {
            is ApiError.ClientRequest.BadRequest,
            is ApiError.ClientRequest.Forbidden,
            is ApiError.ClientRequest.Other,
            is ApiError.ServerResponse,
            is ApiError.OtherResponse,
            is ApiError.Redirect,
            is ApiError.Unknown -> UpdateAccountDetailsError.Unknown(throwable = type.throwable)
        }
    }
}
