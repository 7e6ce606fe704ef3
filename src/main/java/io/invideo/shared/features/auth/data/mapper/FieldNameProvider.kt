/*
 * Server error-map keys for each form field; null where a flow has none.
 */
package io.invideo.shared.features.auth.data.mapper

interface FieldNameProvider {
    val fullName: String?
    val email: String?
    val password: String?
}
