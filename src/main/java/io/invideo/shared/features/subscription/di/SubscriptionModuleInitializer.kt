package io.invideo.shared.features.subscription.di

import org.koin.core.module.Module

/**
 * Registers every subscription feature dependency on the given Koin module by calling its setup
 * extensions in turn. The mappers come first, then the repository, then five view models, and
 * telemetry is set up last.
 */
internal object SubscriptionModuleInitializer : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.setupDiForMappers()
        module.setUpDiForSubscriptionsRepository()
        module.setUpDiForPurchaseSubscriptionViewModel()
        module.setUpDiForReceiptDetailsViewModel()
        module.setUpDiForCurrentSubscriptionsDetailsViewModel()
        module.setUpDiForSubscriptionsV2ViewModel()
        module.setUpDiForSubscriptionsViewModel()
        module.setupDiForSubscriptionTelemetry()
    }
}
