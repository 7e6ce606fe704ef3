/*
 * Registers the Pro subscription feature with Koin. A local data source over
 * SubscriptionPreference feeds a repository, which the two Pro-state use cases read. The three
 * onboarding-paywall use cases share the OnboardSessionPopupDataSource object, and the paywall
 * view model combines them. Every binding is a factory, so each lookup builds a fresh object
 * graph. The two top-level functions let callers without Koin access get view models from
 * koinInstance.
 */
package io.invideo.shared.libs.pro.di

import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.pro.data.OnboardSessionPopupDataSource
import io.invideo.shared.libs.pro.data.ProRepository
import io.invideo.shared.libs.pro.data.local.ProLocalDataSource
import io.invideo.shared.libs.pro.domain.ClearOnboardSessionMarkShowUseCase
import io.invideo.shared.libs.pro.domain.IProRepository
import io.invideo.shared.libs.pro.domain.IsProUseCase
import io.invideo.shared.libs.pro.domain.OnboardSessionMarkShowUseCase
import io.invideo.shared.libs.pro.domain.OnboardSessionPopupShowUseCase
import io.invideo.shared.libs.pro.domain.ProStateUseCase
import io.invideo.shared.libs.pro.presentation.DisableSubscriptionViewModel
import io.invideo.shared.libs.pro.presentation.OnboardSessionPaywallViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Pro state from SubscriptionPreference (sessionPrefsModule) and the popup rules; needs
 * AppDispatchers and CrashReporter from their modules.
 */
val proModule: Module = module {
    // A factory, so each lookup creates a new data source. Only the underlying
    // SubscriptionPreference can hold shared state.
    factory { ProLocalDataSource(subscriptionPreference = get()) }

    // Bound to the IProRepository type, so use cases that ask for the interface through get()
    // receive this implementation.
    factory<IProRepository> { ProRepository(proLocalDataSource = get()) }

    // Both Pro-state use cases resolve the repository through the interface binding above, each
    // getting its own instance.
    factory { IsProUseCase(appDispatchers = get(), crashReporter = get(), repository = get()) }

    factory { ProStateUseCase(appDispatchers = get(), crashReporter = get(), repository = get()) }

    factory {
        // The popup data source is passed as the same object every time instead of being resolved
        // from Koin, so the show, mark and clear use cases all act on one shared state.
        OnboardSessionPopupShowUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            proSessionPopUpDataSource = OnboardSessionPopupDataSource,
            subscriptionPreference = get(),
        )
    }

    factory {
        // Uses the same shared popup data source as the show use case, so a mark made here is what
        // the show use case reads.
        OnboardSessionMarkShowUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            proSessionPopUpDataSource = OnboardSessionPopupDataSource,
        )
    }

    factory {
        // Also shares that popup data source, which is how clearing undoes a mark set by the mark
        // use case.
        ClearOnboardSessionMarkShowUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            proSessionPopUpDataSource = OnboardSessionPopupDataSource,
        )
    }

    factory { DisableSubscriptionViewModel() }

    factory {
        // Each paywall view model gets new use-case instances; what links them is the shared popup
        // data source.
        OnboardSessionPaywallViewModel(
            onboardSessionPopupShowUseCase = get(),
            onboardSessionMarkShowUseCase = get(),
            clearOnboardSessionMarkShowUseCase = get(),
        )
    }
}

/**
 * Works only after proModule is loaded into koinInstance. Each call returns a new view model,
 * because the binding is a factory.
 */
fun createDisableSubscriptionVM(): DisableSubscriptionViewModel = koinInstance.get()

fun createOnboardSessionPaywallVM(): OnboardSessionPaywallViewModel = koinInstance.get()
