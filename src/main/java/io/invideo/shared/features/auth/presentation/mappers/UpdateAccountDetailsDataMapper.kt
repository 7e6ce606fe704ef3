package io.invideo.shared.features.auth.presentation.mappers

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel

class UpdateAccountDetailsDataMapper : ToDomainMapper<AccountDetailsViewModel.UpdateAccountDetailsData, UpdateAccountDetailsRequest> {

    override fun mapToDomain(type: AccountDetailsViewModel.UpdateAccountDetailsData): UpdateAccountDetailsRequest {
        // Only fullName is carried over, with no trimming or validation.
        return UpdateAccountDetailsRequest(fullName = type.fullName)
    }

}
