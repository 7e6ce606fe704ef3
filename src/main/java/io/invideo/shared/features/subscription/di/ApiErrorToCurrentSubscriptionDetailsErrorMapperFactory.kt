/*
 * Koin definition function that builds an ApiErrorToCurrentSubscriptionDetailsErrorMapper. It
 * reads nothing from the scope or the parameters, so each call simply constructs a new mapper that
 * has no dependencies.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.ApiErrorToCurrentSubscriptionDetailsErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiErrorToCurrentSubscriptionDetailsErrorMapperFactory :
    (Scope, ParametersHolder) -> ApiErrorToCurrentSubscriptionDetailsErrorMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): ApiErrorToCurrentSubscriptionDetailsErrorMapper {
        return ApiErrorToCurrentSubscriptionDetailsErrorMapper()
    }
}
