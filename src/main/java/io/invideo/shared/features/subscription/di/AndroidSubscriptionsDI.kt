package io.invideo.shared.features.subscription.di

import android.app.Application
import co.touchlab.kermit.Logger
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsV2ViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import io.invideo.subscription.ISubscriptionParams
import io.invideo.subscription.SubscriptionParams
import org.koin.core.scope.Scope

/**
 * Android actual declaration; it hands the filter straight to createSubscriptionsVM.
 */
fun createSubscriptionsViewModel(
    planFilter: SubscriptionsViewModel.PlanFilter
): SubscriptionsViewModel {
    return createSubscriptionsVM(planFilter)
}

/**
 * A null queryParam is passed through unchanged.
 */
fun createSubscriptionsV2ViewModel(
    planFilter: SubscriptionsV2ViewModel.PlanFilter,
    queryParam: String?
): SubscriptionsV2ViewModel {
    return createSubscriptionsV2VM(planFilter, queryParam)
}

fun createCurrentSubscriptionDetailsViewModel():
    CurrentSubscriptionDetailsViewModel {
    return createCurrentSubscriptionsDetailsVM()
}

/**
 * Resolves Application, CrashReporter and Logger from this Koin scope, so all three must already
 * be registered here; Koin's get throws when a definition is missing.
 */
fun Scope.getSubscriptionParams(): ISubscriptionParams {
    return SubscriptionParams(
        application = get<Application>(),
        crashReporter = get<CrashReporter>(),
        logger = get<Logger>()
    )
}
