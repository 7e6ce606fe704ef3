/*
 * Converts login form data into an EmailLoginRequest for the domain layer, passing email then
 * password unchanged and positionally.
 */
package io.invideo.shared.features.auth.presentation.mappers

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel

class EmailLoginDataMapper : ToDomainMapper<EmailLoginViewModel.EmailLoginData, EmailLoginRequest> {
    override fun mapToDomain(type: EmailLoginViewModel.EmailLoginData) = EmailLoginRequest(type.email, type.password)
}
