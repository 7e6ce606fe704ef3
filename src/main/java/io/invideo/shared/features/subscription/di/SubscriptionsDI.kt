package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.ApiErrorToCurrentSubscriptionDetailsErrorMapper
import io.invideo.shared.features.subscription.data.mapper.CurrentSubscriptionDetailsResponseDtoMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionFreeTrialCheckResponseDTOMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListDTOToEntityMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListEntityToDomainMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2DTOToEntityMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2EntityToDomainMapper
import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptDataMapper
import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptRequestToDTOMapper
import io.invideo.shared.features.subscription.data.sources.local.SubscriptionsLocalDataSource
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsRemoteDataSource
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsV2RemoteDataSource
import io.invideo.shared.features.subscription.domain.FetchOrRefreshReceiptUseCase
import io.invideo.shared.features.subscription.domain.GetReceiptUseCase
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.PurchaseSubscriptionUseCase
import io.invideo.shared.features.subscription.domain.RestorePurchasesUseCase
import io.invideo.shared.features.subscription.domain.SubscriptionsListUseCase
import io.invideo.shared.features.subscription.domain.SubscriptionsListV2UseCase
import io.invideo.shared.features.subscription.domain.ValidatePurchaseUseCase
import io.invideo.shared.features.subscription.domain.ValidateReceiptUseCase
import io.invideo.shared.features.subscription.domain.validation.CurrentSubscriptionDetailsUseCase
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel
import io.invideo.shared.features.subscription.presentation.ReceiptDetailsViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsV2ViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import io.invideo.shared.features.subscription.telemetry.SubscriptionTelemetry
import io.invideo.shared.libs.koin.getKoinInstance
import io.invideo.subscription.ISubscriptionParams
import io.invideo.subscription.SubscriptionHandler

import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Definitions resolve lazily, so the order of these calls does not matter, and a definition may
 * depend on one registered further down. Every definition here is a factory, so each lookup builds
 * a fresh instance and nothing is shared between view models.
 */
val subscriptionModule = module {
    setUpDiForSubscriptionsViewModel()
    setUpDiForSubscriptionsV2ViewModel()
    setUpDiForCurrentSubscriptionsDetailsViewModel()
    setUpDiForReceiptDetailsViewModel()
    setUpDiForPurchaseSubscriptionViewModel()
    setUpDiForSubscriptionsRepository()
    setupDiForMappers()
    setupDiForSubscriptionTelemetry()
}

/**
 * Subscriptions
 */
private fun Module.setUpDiForSubscriptionsViewModel() {
    factory { SubscriptionsListUseCase(get()) }
    // Reads the plan filter by position, so createSubscriptionsVM must pass it first in
    // parametersOf.
    factory { params ->
        SubscriptionsViewModel(
            planFilter = params[0],
            subscriptionsListUseCase = get()
        )
    }
}

fun createSubscriptionsVM(planFilter: SubscriptionsViewModel.PlanFilter): SubscriptionsViewModel {
    // The requested type comes from the declared return type, which picks the
    // SubscriptionsViewModel factory.
    return getKoinInstance().get {
        parametersOf(planFilter)
    }
}

/**
 * Subscriptions V2
 */
private fun Module.setUpDiForSubscriptionsV2ViewModel() {
    factory { SubscriptionsListV2UseCase(get()) }
    // planFilter is read by position and queryParamStr by type. When queryParam is null, no String
    // value is present, so queryParamStr resolves to null.
    factory { params ->
        SubscriptionsV2ViewModel(
            planFilter = params[0],
            queryParamStr = params.getOrNull(),
            subscriptionsListV2UseCase = get()
        )
    }
}

fun createSubscriptionsV2VM(
    planFilter: SubscriptionsV2ViewModel.PlanFilter,
    queryParam: String? = null
): SubscriptionsV2ViewModel {
    // Argument order must match the factory, with planFilter first.
    return getKoinInstance().get {
        parametersOf(planFilter, queryParam)
    }
}

/**
 * Current Subscription details
 */
private fun Module.setUpDiForCurrentSubscriptionsDetailsViewModel() {
    factory { CurrentSubscriptionDetailsUseCase(get()) }
    factory {
        CurrentSubscriptionDetailsViewModel(
            currentSubscriptionDetailsUseCase = get()
        )
    }
}

fun createCurrentSubscriptionsDetailsVM(): CurrentSubscriptionDetailsViewModel {
    return getKoinInstance().get()
}

/**
 * Receipt Details
 */
private fun Module.setUpDiForReceiptDetailsViewModel() {
    factory { FetchOrRefreshReceiptUseCase(get()) }
    factory {
        ReceiptDetailsViewModel(
            fetchOrRefreshReceiptUseCase = get()
        )
    }
}

fun createReceiptDetailsVM(): ReceiptDetailsViewModel {
    return getKoinInstance().get()
}

/**
 * Purchases
 */
fun createPurchaseSubscriptionVM(): PurchaseSubscriptionViewModel {
    return getKoinInstance().get()
}

private fun Module.setUpDiForPurchaseSubscriptionViewModel() {
    factory { PurchaseSubscriptionUseCase(get()) }
    factory { RestorePurchasesUseCase(get()) }
    factory { ValidateReceiptUseCase(get()) }
    factory { GetReceiptUseCase(get()) }
    factory { ValidatePurchaseUseCase(get()) }

    // getOrNull lets the view model be built when no deep-link data source is registered, passing
    // null instead of failing.
    factory {
        PurchaseSubscriptionViewModel(
            userRepository = get(),
            purchaseSubscriptionUseCase = get(),
            restorePurchasesUseCase = get(),
            getReceiptUseCase = get(),
            validatePurchaseUseCase = get(),
            androidDeepLinksDataSource = getOrNull(),
        )
    }
}

private fun Module.setUpDiForSubscriptionsRepository() {
    // Bound to the interface so lookups for ISubscriptionParams resolve, as in SubscriptionHandler
    // and SubscriptionsLocalDataSource.
    factory<ISubscriptionParams> { SubscriptionParams(get()) }

    // As a factory, every lookup builds a new SubscriptionHandler and runs initialize() again. The
    // four list mappers each receive their own initialized instance.
    factory {
        SubscriptionHandler(
            params = get(),
        ).apply {
            initialize()
        }
    }

    factory {
        SubscriptionsLocalDataSource(
            subscriptionPreference = get(),
            appDispatchers = get(),
            cacheDatabase = get()
        )
    }

    factory {
        SubscriptionsRemoteDataSource(get())
    }

    factory {
        SubscriptionsV2RemoteDataSource(get())
    }

    // Registered only under ISubscriptionsRepository, so consumers must request the interface, not
    // the concrete class.
    factory<ISubscriptionsRepository> {
        SubscriptionsRepository(
            subscriptionsLocalDataSource = get(),
            subscriptionsRemoteDataSource = get(),
            subscriptionsV2RemoteDataSource = get(),
            subscriptionsListDTOToEntityMapper = get(),
            subscriptionsListV2DTOToEntityMapper = get(),
            subscriptionsListEntityToDomainMapper = get(),
            subscriptionsListV2EntityToDomainMapper = get(),
            currentSubscriptionDetailsResponseDtoMapper = get(),
            apiErrorToCurrentSubscriptionDetailsErrorMapper = get(),
            validateReceiptRequestToDTOMapper = get(),
            subscriptionFreeTrialCheckResponseDTOMapper = get(),
            validateReceiptDataMapper = get(),
            isInternetAvailable = get(),
        )
    }
}

private fun Module.setupDiForMappers() {
    // Both DTO-to-entity mappers take the V2 remote data source, in addition to the handler, even
    // for the V1 list.
    factory {
        SubscriptionsListDTOToEntityMapper(
            subscriptionHandler = get(),
            subscriptionsV2RemoteDataSource = get(),
        )
    }

    factory {
        SubscriptionsListV2DTOToEntityMapper(
            subscriptionHandler = get(),
            subscriptionsV2RemoteDataSource = get(),
        )
    }

    factory {
        SubscriptionsListEntityToDomainMapper(
            subscriptionHandler = get(),
        )
    }

    factory {
        SubscriptionsListV2EntityToDomainMapper(
            subscriptionHandler = get(),
        )
    }

    factory {
        CurrentSubscriptionDetailsResponseDtoMapper()
    }

    factory {
        ApiErrorToCurrentSubscriptionDetailsErrorMapper()
    }

    factory {
        ValidateReceiptRequestToDTOMapper()
    }

    factory {
        SubscriptionFreeTrialCheckResponseDTOMapper()
    }

    factory {
        ValidateReceiptDataMapper()
    }
}

private fun Module.setupDiForSubscriptionTelemetry() {
    // Every getSubscriptionTelemetry call builds a new instance along with a new repository chain.
    factory {
        SubscriptionTelemetry(
            trackers = get(),
            subscriptionsRepository = get(),
            segmentTracker = get(),
            userRepository = get(),
        )
    }
}

fun getSubscriptionTelemetry(): SubscriptionTelemetry {
    return getKoinInstance().get()
}
