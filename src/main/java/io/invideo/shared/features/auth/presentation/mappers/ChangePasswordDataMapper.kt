/*
 * Turns the change-password form data held by ChangePasswordViewModel into the domain
 * ChangePasswordRequest by copying the old, new and confirmation passwords across.
 */
package io.invideo.shared.features.auth.presentation.mappers

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest
import io.invideo.shared.features.auth.presentation.ChangePasswordViewModel

class ChangePasswordDataMapper : ToDomainMapper<ChangePasswordViewModel.ChangePasswordData, ChangePasswordRequest> {

    override fun mapToDomain(type: ChangePasswordViewModel.ChangePasswordData): ChangePasswordRequest {
        // Values are copied as given, with no trimming and no check that the new and confirm
        // passwords match.
        return ChangePasswordRequest(
            oldPassword = type.oldPassword,
            newPassword = type.newPassword,
            confirmPassword = type.confirmPassword,
        )
    }

}
