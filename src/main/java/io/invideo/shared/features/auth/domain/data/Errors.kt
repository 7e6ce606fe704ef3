/*
 * Groups validation failures for each sign-in form field as sealed hierarchies, so an exhaustive
 * `when` must handle every variant; each field has an Unknown case and a Dynamic case carrying a
 * free-text message.
 */
package io.invideo.shared.features.auth.domain.data

object Errors {

    sealed class Email {
        object Unknown : Email()
        data class Dynamic(val message: String) : Email()

        object Invalid : Email()
    }

    sealed class Password {
        object Unknown : Password()
        data class Dynamic(val message: String) : Password()

        object Empty : Password()
        /**
         * IncorrectLength carries only the minimum; an overlong password is reported separately
         * through TooLong with its maximum.
         */
        data class IncorrectLength(val minLength: Int) : Password()
        data class TooLong(val maxLength: Int) : Password()
    }

    sealed class FullName {
        object Unknown : FullName()
        data class Dynamic(val message: String) : FullName()

        object MustStartWithLetter : FullName()
        data class TooShort(val minLength: Int) : FullName()
    }

}
