/*
 * Closed set of sign-up failure cases. Each case exposes an optional cause through throwable, and
 * field-level problems are grouped by input.
 */
package io.invideo.shared.features.auth.domain.validation

import io.invideo.shared.features.auth.domain.data.Errors

sealed class SignUpError {

    abstract val throwable: Throwable?

    data class Dynamic(
        val message: String,
        override val throwable: Throwable?
    ) : SignUpError()

    /**
     * Unlike the other cases, its cause is required.
     */
    data class Unknown(
        override val throwable: Throwable,
    ) : SignUpError()

    data class InvalidInfo(
        val fullNameError: Errors.FullName?,
        val emailError: Errors.Email?,
        val passwordError: Errors.Password?,
        override val throwable: Throwable?
    ) : SignUpError()
}
