/*
 * Reset-password errors map only the "email" key; other fields have none.
 */
package io.invideo.shared.features.auth.data.mapper

class ResetPasswordErrorFieldProvider : FieldNameProvider {
    override val fullName: String? = null
    override val email: String = "email"
    override val password: String? = null
}
