/*
 * Builds a SubscriptionsListV2EntityToDomainMapper for Koin. This is the only mapper factory here
 * that pulls a dependency from the scope, a kotlinx.serialization Json instance.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2EntityToDomainMapper
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionsListV2EntityToDomainMapperFactory :
    (Scope, ParametersHolder) -> SubscriptionsListV2EntityToDomainMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SubscriptionsListV2EntityToDomainMapper {
        // Whatever Json configuration is registered in the scope is what this mapper receives.
        return SubscriptionsListV2EntityToDomainMapper(
            scope.get<Json>()
        )
    }
}
