/*
 * Builds the SubscriptionsListV2DTOToEntityMapper for Koin; as a Function2 of Scope and
 * ParametersHolder it fits where a Koin definition lambda is expected.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2DTOToEntityMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListV2DTOToEntityMapperFactory : Function2<Scope, ParametersHolder, SubscriptionsListV2DTOToEntityMapper> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsListV2DTOToEntityMapper {
        // The holder is unused, and json is resolved by type from the scope on every call.
        return SubscriptionsListV2DTOToEntityMapper(
            json = scope.get()
        )
    }
}
