/*
 * Converts a domain receipt-validation request into the DTO sent to the remote source.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.subscription.data.sources.remote.ValidateReceiptRequestDTO
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest

class ValidateReceiptRequestToDTOMapper :
    FromDomainMapper<ValidateReceiptRequestDTO, ValidateReceiptRequest> {
    /**
     * Arguments are positional, so the receipt must come first and the product id second to match
     * the DTO constructor.
     */
    override fun mapFromDomain(domain: ValidateReceiptRequest): ValidateReceiptRequestDTO =
        ValidateReceiptRequestDTO(domain.receipt, domain.productId)
}
