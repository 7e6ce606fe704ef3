/*
 * Koin definition function for ValidateReceiptDataMapper. It ignores its scope and parameters and
 * constructs a new dependency-free mapper on every call.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptDataMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValidateReceiptDataMapperFactory :
    (Scope, ParametersHolder) -> ValidateReceiptDataMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): ValidateReceiptDataMapper {
        return ValidateReceiptDataMapper()
    }
}
