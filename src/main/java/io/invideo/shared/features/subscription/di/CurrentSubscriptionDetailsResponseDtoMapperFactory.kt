/*
 * Koin definition function for CurrentSubscriptionDetailsResponseDtoMapper. The mapper needs no
 * collaborators, so the scope and parameters go unused and every invocation returns a freshly
 * constructed instance.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.CurrentSubscriptionDetailsResponseDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CurrentSubscriptionDetailsResponseDtoMapperFactory :
    (Scope, ParametersHolder) -> CurrentSubscriptionDetailsResponseDtoMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): CurrentSubscriptionDetailsResponseDtoMapper {
        return CurrentSubscriptionDetailsResponseDtoMapper()
    }
}
