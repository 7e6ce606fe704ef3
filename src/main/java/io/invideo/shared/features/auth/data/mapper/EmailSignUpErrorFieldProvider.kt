/*
 * Sign-up error keys "full_name", "email" and "password" map all three fields.
 */
package io.invideo.shared.features.auth.data.mapper

class EmailSignUpErrorFieldProvider : FieldNameProvider {
    override val fullName: String = "full_name"
    override val email: String = "email"
    override val password: String = "password"
}
