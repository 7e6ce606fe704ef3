/*
 * Exposes ISubscriptionParams as a Koin definition by delegating to a Scope extension function.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.subscription.ISubscriptionParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI provider for [ISubscriptionParams].
 *
 */
internal object SubscriptionParamsProvider : (Scope, ParametersHolder) -> ISubscriptionParams {

  /**
   * Returns whatever getSubscriptionParams produces for this scope, adding no logic of its own.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): ISubscriptionParams {
     return scope.getSubscriptionParams()
  }
}
