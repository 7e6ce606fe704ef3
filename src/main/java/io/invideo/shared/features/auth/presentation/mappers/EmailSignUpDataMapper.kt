/*
 * Converts sign-up form data into an EmailSignUpRequest, passing full name, email and password
 * unchanged, positionally and in that order.
 */
package io.invideo.shared.features.auth.presentation.mappers

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel

class EmailSignUpDataMapper : ToDomainMapper<EmailSignUpViewModel.EmailSignUpData, EmailSignUpRequest> {
    override fun mapToDomain(type: EmailSignUpViewModel.EmailSignUpData) = EmailSignUpRequest(type.fullName, type.email, type.password)
}
