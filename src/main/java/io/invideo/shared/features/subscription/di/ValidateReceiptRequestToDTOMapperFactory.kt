/*
 * Supplies a ValidateReceiptRequestToDTOMapper for Koin's (Scope, ParametersHolder) definition
 * type. Nothing is resolved from the scope, so each call just constructs a new mapper.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptRequestToDTOMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValidateReceiptRequestToDTOMapperFactory :
    (Scope, ParametersHolder) -> ValidateReceiptRequestToDTOMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): ValidateReceiptRequestToDTOMapper {
        return ValidateReceiptRequestToDTOMapper()
    }
}
