/*
 * Describes how an account-details update can fail. Every case carries an optional throwable;
 * InvalidInfo adds a full-name error and Dynamic adds a message.
 */
package io.invideo.shared.features.auth.domain.data

sealed class UpdateAccountDetailsError {

    abstract val throwable: Throwable?

    data class InvalidInfo(
        val fullNameError: Errors.FullName?,
        override val throwable: Throwable?,
    ) : UpdateAccountDetailsError()

    data class Unknown(
        override val throwable: Throwable?
    ) : UpdateAccountDetailsError()

    data class Dynamic(
        val message: String,
        override val throwable: Throwable?
    ) : UpdateAccountDetailsError()
}
