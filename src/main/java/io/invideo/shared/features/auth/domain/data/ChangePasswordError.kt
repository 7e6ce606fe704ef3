/*
 * Sealed set of change-password failures, each with an optional cause, so callers can branch
 * exhaustively on the subtype.
 */
package io.invideo.shared.features.auth.domain.data

sealed class ChangePasswordError {

    /**
     * Nullable in most subtypes; only Unknown requires a non-null cause.
     */
    abstract val throwable: Throwable?

    data class InValidInfo(
        val oldPasswordError: Errors.Password?,
        val newPasswordError: Errors.Password?,
        val confirmPasswordError: Errors.Password?,
        override val throwable: Throwable?,
    ) : ChangePasswordError()

    /**
     * Carries a free-form message instead of per-field errors.
     */
    data class Dynamic(val message: String, override val throwable: Throwable?) :
        ChangePasswordError()

    data class Unknown(override val throwable: Throwable) : ChangePasswordError()

    data class Mismatch(override val throwable: Throwable?) : ChangePasswordError()

    data class OldAndNewPasswordSame(override val throwable: Throwable?) :
        ChangePasswordError()
}
