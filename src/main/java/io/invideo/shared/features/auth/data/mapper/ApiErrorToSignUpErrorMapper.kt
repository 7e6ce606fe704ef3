/*
 * Converts a networking ApiError into a SignUpError, using the injected FieldNameProvider to tell
 * which server error keys mean full name, email and password. Forbidden and Other client errors
 * become Dynamic errors carrying the server message. Responses that are not client errors become
 * Unknown. A BadRequest is read field by field: recognised keys become per-field errors inside
 * InvalidInfo.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.networking.ApiError
import io.invideo.shared.features.auth.domain.data.Errors
import io.invideo.shared.features.auth.domain.validation.SignUpError

class ApiErrorToSignUpErrorMapper(
    private val fieldNameProvider: FieldNameProvider
) : ToDomainMapper<ApiError, SignUpError> {

    override fun mapToDomain(type: ApiError): SignUpError {
        return when(type) {
            is ApiError.ClientRequest.BadRequest -> type.toSignUpError()
            is ApiError.ClientRequest.Other -> type.toDynamicError()
            is ApiError.ClientRequest.Forbidden -> type.toForbiddenError()
            is ApiError.Redirect,
            is ApiError.ServerResponse,
            is ApiError.OtherResponse,
            is ApiError.Unknown -> SignUpError.Unknown(throwable = type.throwable)
        }
    }

    private fun ApiError.ClientRequest.Forbidden.toForbiddenError(): SignUpError.Dynamic {
        return SignUpError.Dynamic(
            message = clientError.message,
            throwable = throwable
        )
    }

    private fun ApiError.ClientRequest.Other.toDynamicError(): SignUpError.Dynamic {
        return SignUpError.Dynamic(
            message = clientError.message,
            throwable = throwable
        )
    }

    private fun ApiError.ClientRequest.BadRequest.toSignUpError(): SignUpError {
        val fieldErrors = errors.errors

        // Drops fields whose message list is empty so every remaining list has at least one
        // message and first() below cannot throw; for example {email: [], password: ["too short"]}
        // keeps only password.
        val filteredFieldErrors = fieldErrors.mapValues {
            it.value.ifEmpty { null }
        }.filterValues { it != null }.mapValues { it.value!! }

        // With no usable field message at all, such as an empty error map, there is nothing to
        // show, so the result is Unknown.
        if (filteredFieldErrors.isEmpty()) {
            return SignUpError.Unknown(throwable = throwable)
        }

        var fullNameError: Errors.FullName.Dynamic? = null
        var emailError: Errors.Email.Dynamic? = null
        var passwordError: Errors.Password.Dynamic? = null

        // Only the first message of each recognised field is kept; keys matching none of the
        // provider's names are skipped here.
        filteredFieldErrors.entries.forEach { (key, value) ->
                when(key) {
                    fieldNameProvider.fullName -> {
                        fullNameError = Errors.FullName.Dynamic(
                            message = value.first()
                        )
                    }
                    fieldNameProvider.email -> {
                        emailError = Errors.Email.Dynamic(message = value.first())
                    }
                    fieldNameProvider.password -> {
                        passwordError = Errors.Password.Dynamic(
                            message = value.first()
                        )
                    }
                }
            }

        // When no key was recognised, for example only {"token": ["expired"]}, the first message
        // of the first remaining entry is shown as a Dynamic error.
        return if (
            fullNameError == null && emailError == null && passwordError == null
        ) {
            SignUpError.Dynamic(
                message = filteredFieldErrors.values.first().first(),
                throwable = throwable
            )
        } else {
            SignUpError.InvalidInfo(
                fullNameError = fullNameError,
                emailError = emailError,
                passwordError = passwordError,
                throwable = throwable
            )
        }
    }
}
