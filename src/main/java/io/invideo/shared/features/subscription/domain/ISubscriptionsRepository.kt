/*
 * Defines the subscription data contract: current-plan details, purchasing and restoring through
 * billing, reading and validating receipts, free-trial checks and plan listings. One-shot
 * operations are suspend functions. The free-trial check and the plan listings return Flows of
 * michaelbull Result with Throwable failures. Detail fetch and receipt validation return a Result
 * typed by CurrentSubscriptionDetailsError.
 */
package io.invideo.shared.features.subscription.domain

import com.github.michaelbull.result.Result

import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo
import io.invideo.shared.features.subscription.domain.data.SubscriptionFreeTrialCheckResponse
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListV2Response
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest
import io.invideo.subscription.LaunchBillingParams

import kotlinx.coroutines.flow.Flow

interface ISubscriptionsRepository {
     /**
      * Failures come back as a typed CurrentSubscriptionDetailsError value inside the Result
      * rather than as a thrown exception.
      */
     suspend fun fetchCurrentSubscriptionDetails(): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError>
     suspend fun purchaseSubscription(
          productId: String,
          launchBillingParams: LaunchBillingParams
     ): PurchaseTransactionInfo
     suspend fun fetchOrRefreshReceipt(): String
     suspend fun restorePurchases(): PurchaseTransactionInfo
     suspend fun getReceipt(): String?
     suspend fun isIapLinked(): Boolean
     suspend fun markSubscribed(isSubscribed: Boolean)
     /**
      * This is not a suspend function; the work starts when the returned Flow is collected, and
      * errors arrive as Err values.
      */
     fun checkFreeTrialAvailability(): Flow<Result<SubscriptionFreeTrialCheckResponse, Throwable>>
     /**
      * Returns the same Result type as fetchCurrentSubscriptionDetails, so callers can handle both
      * through one path.
      */
     suspend fun validateReceipt(validateReceiptRequest: ValidateReceiptRequest): Result<CurrentSubscriptionDetailsResponse, CurrentSubscriptionDetailsError>
     fun getAllSubscriptions(cacheKey: String): Flow<Result<SubscriptionsListResponse, Throwable>>
     /**
      * This overload is chosen by its extra nullable queryParam and yields the V2 response type
      * instead of SubscriptionsListResponse.
      */
     fun getAllSubscriptions(cacheKey: String, queryParam: String?): Flow<Result<SubscriptionsListV2Response, Throwable>>
}
