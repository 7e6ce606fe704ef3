/*
 * Login error keys: email errors arrive under "userid"; no full-name key.
 */
package io.invideo.shared.features.auth.data.mapper

class EmailLoginErrorFieldProvider : FieldNameProvider {
    override val fullName: String? = null
    override val email: String = "userid"
    override val password: String = "password"
}
