/*
 * Builds a SubscriptionFreeTrialCheckResponseDTOMapper for Koin's definition signature. Because
 * the mapper's constructor takes no arguments, both scope and parametersHolder are ignored and
 * each call returns a new object.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.SubscriptionFreeTrialCheckResponseDTOMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionFreeTrialCheckResponseDTOMapperFactory :
    (Scope, ParametersHolder) -> SubscriptionFreeTrialCheckResponseDTOMapper {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SubscriptionFreeTrialCheckResponseDTOMapper {
        return SubscriptionFreeTrialCheckResponseDTOMapper()
    }
}
