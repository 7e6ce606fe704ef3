/*
 * Builds the SubscriptionsListDTOToEntityMapper for Koin; as a Function2 of Scope and
 * ParametersHolder it fits where a Koin definition lambda is expected.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListDTOToEntityMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListDTOToEntityMapperFactory : Function2<Scope, ParametersHolder, SubscriptionsListDTOToEntityMapper> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsListDTOToEntityMapper {
        // The holder is unused, and json is resolved by type from the scope on every call.
        return SubscriptionsListDTOToEntityMapper(
            json = scope.get()
        )
    }
}
