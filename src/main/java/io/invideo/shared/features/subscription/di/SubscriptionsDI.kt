/*
 * Registers the subscription feature's view models, use cases, repository, data sources, mappers
 * and telemetry with Koin. It also exposes plain functions that build those view models and
 * telemetry from the shared Koin instance. Each setup extension adds its definitions to the
 * receiving module, and subscriptionModule calls all of them. Every registration here is a
 * factory, so each lookup creates a fresh object. Callers outside Koin use the create functions,
 * which pass any runtime arguments through parametersOf.
 */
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
 * Koin resolves definitions only at lookup time, so the order of these setup calls does not
 * matter; view model definitions can be registered before the repository and mappers are.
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
internal fun Module.setUpDiForSubscriptionsViewModel() {
    // No type argument is given, so each definition is bound under the type it returns.
    factory(definition = ListUseCaseFactory)
    factory(definition = ViewModelFactory)
}

/**
 * The plan filter reaches the view model definition as its only parameter. Because the view model
 * is a factory, every call returns a new SubscriptionsViewModel.
 */
fun createSubscriptionsVM(planFilter: SubscriptionsViewModel.PlanFilter): SubscriptionsViewModel {
    return getKoinInstance().get {
        parametersOf(planFilter)
    }
}

/**
 * Subscriptions V2
 */
internal fun Module.setUpDiForSubscriptionsV2ViewModel() {
    factory(definition = ListV2UseCaseFactory)
    // planFilter and queryParam are read by position; a null queryParam stays null.
    factory(definition = V2ViewModelFactory)
}

/**
 * queryParam defaults to null, so callers that filter only by plan can leave it out; both values
 * are passed on together, in this order.
 */
fun createSubscriptionsV2VM(
    planFilter: SubscriptionsV2ViewModel.PlanFilter,
    queryParam: String? = null
): SubscriptionsV2ViewModel {
    return getKoinInstance().get {
        parametersOf(planFilter, queryParam)
    }
}

/**
 * Current Subscription details
 */
internal fun Module.setUpDiForCurrentSubscriptionsDetailsViewModel() {
    factory(definition = CurrentSubscriptionDetailsUseCaseFactory)
    factory(definition = CurrentSubscriptionDetailsViewModelFactory)
}

/**
 * Nothing is passed through parametersOf here, so the definition receives an empty parameter set
 * and must build the view model from other registrations alone.
 */
fun createCurrentSubscriptionsDetailsVM(): CurrentSubscriptionDetailsViewModel {
    return getKoinInstance().get()
}

/**
 * Receipt Details
 */
internal fun Module.setUpDiForReceiptDetailsViewModel() {
    factory(definition = FetchOrRefreshReceiptUseCaseFactory)
    factory(definition = ReceiptDetailsViewModelFactory)
}

fun createReceiptDetailsVM(): ReceiptDetailsViewModel {
    return getKoinInstance().get()
}

/**
 * Purchases
 */
fun createPurchaseSubscriptionVM(): PurchaseSubscriptionViewModel {
    // Each call builds a new purchase view model, plus a fresh instance of every factory
    // dependency it resolves.
    return getKoinInstance().get()
}

/**
 * The five use cases are registered alongside their view model, so the whole purchase flow can be
 * resolved from this one setup call.
 */
internal fun Module.setUpDiForPurchaseSubscriptionViewModel() {
    factory(definition = PurchaseSubscriptionUseCaseFactory)
    factory(definition = RestorePurchasesUseCaseFactory)
    factory(definition = ValidateReceiptUseCaseFactory)
    factory(definition = GetReceiptUseCaseFactory)
    factory(definition = ValidatePurchaseUseCaseFactory)

    factory(definition = PurchaseSubscriptionViewModelFactory)
}

internal fun Module.setUpDiForSubscriptionsRepository() {
    // The explicit type argument binds this definition under ISubscriptionParams, so lookups must
    // request the interface rather than the concrete class.
    factory<ISubscriptionParams>(definition = SubscriptionParamsProvider)

    // As a factory, every lookup builds a new SubscriptionHandler; the receipt it holds lives as
    // long as the data source that asked for it.
    factory(definition = SubscriptionHandlerFactory)

    factory(definition = LocalDataSourceFactory)

    factory(definition = RemoteDataSourceFactory)

    factory(definition = RemoteV2DataSourceFactory)

    // Bound only under ISubscriptionsRepository, so a request for the concrete repository class
    // would not match this definition.
    factory<ISubscriptionsRepository>(definition = RepositoryFactory)
}

/**
 * Each mapper is a factory, so a new mapper object is made on every lookup.
 */
internal fun Module.setupDiForMappers() {
    factory(definition = ListDTOToEntityMapperFactory)

    factory(definition = ListV2DTOToEntityMapperFactory)

    factory(definition = ListEntityToDomainMapperFactory)

    factory(definition = SubscriptionsListV2EntityToDomainMapperFactory)

    factory(definition = CurrentSubscriptionDetailsResponseDtoMapperFactory)

    factory(definition = ApiErrorToCurrentSubscriptionDetailsErrorMapperFactory)

    factory(definition = ValidateReceiptRequestToDTOMapperFactory)

    factory(definition = SubscriptionFreeTrialCheckResponseDTOMapperFactory)

    factory(definition = ValidateReceiptDataMapperFactory)
}

/**
 * Kept in its own setup function so that getSubscriptionTelemetry can resolve it without any view
 * model being built.
 */
internal fun Module.setupDiForSubscriptionTelemetry() {
    factory(definition = SubscriptionTelemetryFactory)
}

/**
 * Telemetry is also a factory, so each call returns a separate SubscriptionTelemetry rather than a
 * shared one.
 */
fun getSubscriptionTelemetry(): SubscriptionTelemetry {
    return getKoinInstance().get()
}
