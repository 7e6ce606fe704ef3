/*
 * Creates a SubscriptionHandler, passing it the ISubscriptionParams held in the Koin scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.subscription.ISubscriptionParams
import io.invideo.subscription.SubscriptionHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [SubscriptionHandler].
 *
 */
internal object SubscriptionHandlerFactory : (Scope, ParametersHolder) -> SubscriptionHandler {

  /**
   * SubscriptionParamsProvider can supply the params through its ISubscriptionParams definition.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): SubscriptionHandler {
      return SubscriptionHandler(
          params = scope.get<ISubscriptionParams>()
      )
  }
}
