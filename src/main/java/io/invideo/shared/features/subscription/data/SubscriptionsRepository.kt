package io.invideo.shared.features.subscription.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError

import io.invideo.arch.core.data.NetworkBoundResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.Subscriptions
import io.invideo.shared.features.subscription.data.mapper.ApiErrorToCurrentSubscriptionDetailsErrorMapper
import io.invideo.shared.features.subscription.data.mapper.CurrentSubscriptionDetailsResponseDtoMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionFreeTrialCheckResponseDTOMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListDTOToEntityMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListEntityToDomainMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2DTOToEntityMapper
import io.invideo.shared.features.subscription.data.mapper.SubscriptionsListV2EntityToDomainMapper
import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptRequestToDTOMapper
import io.invideo.shared.features.subscription.data.sources.local.SubscriptionsLocalDataSource
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListResponseDTO
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListV2ResponseDTO
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsRemoteDataSource
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsV2RemoteDataSource
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo
import io.invideo.shared.features.subscription.domain.data.SubscriptionFreeTrialCheckResponse
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListV2Response
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest
import io.invideo.subscription.LaunchBillingParams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Plan lists come from the V1 or V2 remote source depending on the overload, while subscription
 * and IAP-link flags are kept in the local data source.
 */
internal class SubscriptionsRepository(
  private val subscriptionsLocalDataSource: SubscriptionsLocalDataSource,
  private val subscriptionsRemoteDataSource: SubscriptionsRemoteDataSource,
  private val subscriptionsV2RemoteDataSource: SubscriptionsV2RemoteDataSource,
  private val subscriptionListDtoToEntityMapper: SubscriptionsListDTOToEntityMapper,
  private val subscriptionListV2DtoToEntityMapper: SubscriptionsListV2DTOToEntityMapper,
  private val subscriptionsListEntityToDomainMapper: SubscriptionsListEntityToDomainMapper,
  private val subscriptionsListV2EntityToDomainMapper: SubscriptionsListV2EntityToDomainMapper,
  private val currentSubscriptionDetailsResponseDtoMapper: CurrentSubscriptionDetailsResponseDtoMapper,
  private val subscriptionFreeTrialCheckResponseDTOMapper: SubscriptionFreeTrialCheckResponseDTOMapper,
  private val apiErrorToCurrentSubscriptionDetailsErrorMapper: ApiErrorToCurrentSubscriptionDetailsErrorMapper,
  private val validateReceiptRequestToDTOMapper: ValidateReceiptRequestToDTOMapper,
  private val appDispatchers: AppDispatchers,
  private val crashReporter: CrashReporter,
  private val logger: Logger
) : ISubscriptionsRepository {

  override fun getAllSubscriptions(cacheKey: String): Flow<Result<SubscriptionsListResponse, Throwable>> =
    object : NetworkBoundResource<SubscriptionsListResponseDTO, Subscriptions>(
      appDispatchers,
      crashReporter,
      logger
    ) {
      override suspend fun saveCallResult(item: Subscriptions) =
        subscriptionsLocalDataSource.addToCache(item)

      // Returns true for any cached value, including null, so every collection goes to the network
      // and the cached row is never enough on its own.
      override suspend fun shouldFetch(data: Subscriptions?): Boolean = true

      override suspend fun loadFromNetwork() =
        subscriptionsRemoteDataSource.getAllSubscriptionPlans()

      override fun loadFromDb() = subscriptionsLocalDataSource.getFromCache(cacheKey)

      // The entity is stored under the same cacheKey that loadFromDb reads, so a changed key here
      // would leave the read side pointing at a stale or empty row.
      override suspend fun processResponse(response: SubscriptionsListResponseDTO) =
        Subscriptions(
        key = cacheKey,
        value_ = subscriptionListDtoToEntityMapper.mapToEntity(response)
      )
    }.asFlow().map {
      // The Err branch is rebuilt rather than passed through as is, because the success type
      // changes from Subscriptions to the domain response. The error value itself is kept
      // unchanged.
      when (it) {
        is Ok -> Ok(subscriptionsListEntityToDomainMapper.mapToDomain(it.value))
        is Err -> Err(it.error)
      }
    }

  /**
   * queryParam changes only the network request, not the cache key. Two calls with the same
   * cacheKey but different queryParam read and write the same cached row.
   */
  override fun getAllSubscriptions(
    cacheKey: String,
    queryParam: String
  ): Flow<Result<SubscriptionsListV2Response, Throwable>> =
    object : NetworkBoundResource<SubscriptionsListV2ResponseDTO, Subscriptions>(
      appDispatchers,
      crashReporter,
      logger
    ) {
      override suspend fun saveCallResult(item: Subscriptions) =
        subscriptionsLocalDataSource.addToCache(item)
      //currently always fetch from remote
      override suspend fun shouldFetch(data: Subscriptions?): Boolean {
        return true
      }

      override fun loadFromDb() = subscriptionsLocalDataSource.getFromCache(cacheKey)

      // V2 responses go into the same Subscriptions entity type and local data source as the
      // single-argument overload, keyed by cacheKey alone.
      override suspend fun processResponse(response: SubscriptionsListV2ResponseDTO) =
        Subscriptions(
          key = cacheKey,
          value_ = subscriptionListV2DtoToEntityMapper.mapToEntity(response)
        )

      override suspend fun loadFromNetwork() =
        subscriptionsV2RemoteDataSource.getAllSubscriptionPlans(queryParam)
    }.asFlow().map {
      when (it) {
        is Ok -> Ok(subscriptionsListV2EntityToDomainMapper.mapToDomain(it.value))
        is Err -> Err(it.error)
      }
    }

  override suspend fun fetchCurrentSubscriptionDetails(): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError> =
    subscriptionsRemoteDataSource.fetchCurrentSubscriptionDetails().map {
      // The IAP-linked flag is written only when the call succeeds, before mapping. A failed call
      // leaves the previous stored value in place.
      subscriptionsLocalDataSource.setIsIapLinked(it.isIapLinked())
      currentSubscriptionDetailsResponseDtoMapper.mapToDomain(it)
    }.mapError {
      apiErrorToCurrentSubscriptionDetailsErrorMapper.mapToDomain(it)
    }

  override suspend fun validateReceipt(validateReceiptRequest: ValidateReceiptRequest): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError> {
    return subscriptionsRemoteDataSource.validateReceipt(
      validateReceiptRequestToDTOMapper.mapFromDomain(validateReceiptRequest)
    ).map {
      // Same as fetchCurrentSubscriptionDetails: a successful validation updates the stored
      // IAP-linked flag, and an error leaves it untouched.
      subscriptionsLocalDataSource.setIsIapLinked(it.isIapLinked())
      currentSubscriptionDetailsResponseDtoMapper.mapToDomain(it)
    }.mapError {
      apiErrorToCurrentSubscriptionDetailsErrorMapper.mapToDomain(it)
    }
  }

  /**
   * The flow is cold and emits exactly one item. Each new collector makes a fresh network call,
   * and nothing is cached.
   */
  override fun checkFreeTrialAvailability() : Flow<Result<SubscriptionFreeTrialCheckResponse, Throwable>> =
    flow {
    emit(subscriptionsRemoteDataSource.checkSubscriptionFreeTrialAvailable())
  }.map {
      // The API error's throwable becomes the cause of a new Throwable, so callers see a wrapper
      // whose message is derived from that cause.
      when (it) {
        is Ok -> Ok(subscriptionFreeTrialCheckResponseDTOMapper.mapToDomain(it.value))
        is Err -> Err(Throwable(it.error.throwable))
      }
    }

  override suspend fun markSubscribed(isSubscribed: Boolean) {
    subscriptionsLocalDataSource.setIsSubscribed(isSubscribed)
  }

  override suspend fun restorePurchases(): PurchaseTransactionInfo =
    subscriptionsRemoteDataSource.restorePurchases()

  override suspend fun purchaseSubscription(
    productId: String,
    launchBillingParams: LaunchBillingParams
  ): PurchaseTransactionInfo = subscriptionsRemoteDataSource.purchaseSubscription(
    productId,
    launchBillingParams
  )

  override suspend fun isIapLinked() = subscriptionsLocalDataSource.isIapLinked()
  override suspend fun getReceipt() = subscriptionsRemoteDataSource.getReceipt()
  override suspend fun fetchOrRefreshReceipt() = subscriptionsRemoteDataSource.requireReceipt()
}
