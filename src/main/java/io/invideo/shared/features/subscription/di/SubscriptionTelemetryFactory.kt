/*
 * Koin definition function that builds SubscriptionTelemetry on top of the EventAnalytics instance
 * that the calling scope already provides.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.telemetry.SubscriptionTelemetry
import io.invideo.shared.libs.analytics.main.EventAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriptionTelemetryFactory : (Scope, ParametersHolder) -> SubscriptionTelemetry {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SubscriptionTelemetry {
        // The lookup happens each time this factory runs, and Koin throws if no EventAnalytics
        // definition is visible from the scope.
        return SubscriptionTelemetry(
            scope.get<EventAnalytics>()
        )
    }
}
