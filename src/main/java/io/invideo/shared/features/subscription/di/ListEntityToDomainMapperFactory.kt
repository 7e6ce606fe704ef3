/*
 * Builds the SubscriptionsListEntityToDomainMapper for Koin; as a Function2 of Scope and
 * ParametersHolder it fits where a Koin definition lambda is expected.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListEntityToDomainMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListEntityToDomainMapperFactory : Function2<Scope, ParametersHolder, SubscriptionsListEntityToDomainMapper> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsListEntityToDomainMapper {
        // The holder is unused, and json is resolved by type from the scope on every call.
        return SubscriptionsListEntityToDomainMapper(
            json = scope.get()
        )
    }
}
