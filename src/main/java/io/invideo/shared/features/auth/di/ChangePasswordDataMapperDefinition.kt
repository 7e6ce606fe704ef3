/*
 * Supplies a ChangePasswordDataMapper for Koin. The mapper takes no dependencies, so neither the
 * scope nor the parameters are consulted.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.mappers.ChangePasswordDataMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordDataMapperDefinition : (Scope, ParametersHolder) -> ChangePasswordDataMapper {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChangePasswordDataMapper {
        return ChangePasswordDataMapper()
    }
}
