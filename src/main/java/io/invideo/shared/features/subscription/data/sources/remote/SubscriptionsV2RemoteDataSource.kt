/*
 * Loads subscription plans from a backend and merges them with product data from the store's
 * SubscriptionHandler, which also does purchases, restores and receipt access.
 * getAllSubscriptionPlans fetches the plan list and enriches it with store prices. At the same
 * time it runs an offer-eligibility check, whose result only sets the free-trial flag. The
 * subscription-details, verify-purchase and eligibility calls turn any thrown error into an
 * ApiError inside a Result instead of throwing. Eligibility checks need a receipt, which
 * requireReceipt reads and refreshes at most once.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.data.formatToDecimalPlaces
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.networking.ApiError
import io.invideo.networking.toApiClientRequestError
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo
import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.subscription.LaunchBillingParams
import io.invideo.subscription.SubscriptionHandler
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class SubscriptionsV2RemoteDataSource(
    private val client: HttpClient,
    private val subscriptionHandler: SubscriptionHandler,
    private val credentialsPreferences: CredentialsPreferences,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val baseUrl: String,
) {

    /**
     * The broad Throwable catch below is deliberate, so any eligibility failure is reported and
     * downgraded rather than rethrown.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun getAllSubscriptionPlans(queryParam: String?): SubscriptionsListV2ResponseDTO =
        supervisorScope {
            // supervisorScope keeps a failed eligibility check from cancelling the plan request,
            // while a failed plan request still throws out of the await below.
            val subscriptionListResponseDeferred = async {
                getSubscriptionPlans(queryParam = queryParam)
            }
            val freeTrialCheckDeferred = async { checkOfferEligibility() }
            val response = subscriptionListResponseDeferred.await()
            // Cancellation is rethrown so the coroutine still stops; any other eligibility error
            // is sent to the crash reporter and counts as not eligible.
            val introOfferEligible = try {
                freeTrialCheckDeferred.await().isIntroOfferEligible
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                crashReporter.recordException(e)
                false
            }
            // The eligibility result overrides whatever free-trial flag the server sent with the
            // plan list.
            response.copy(isFreeTrialAvailableForUser = introOfferEligible)
        }

    /**
     * The raw server list must be fetched first, because the store lookup needs its product ids.
     */
    private suspend fun getSubscriptionPlans(queryParam: String?): SubscriptionsListV2ResponseDTO {
        val response = getSubscriptionPlansFromServer(queryParam)
        return fetchAllAvailableProducts(response)
    }

    private suspend fun getSubscriptionPlansFromServer(
        queryParam: String?,
    ): SubscriptionsListV2ResponseDTO = withContext(appDispatchers.network) {
        // With queryParam "variant2" the path is "v2/subscription_plans?variant=variant2"; with
        // null it falls back to "variant=variant0".
        val loadPoint = queryParam
            ?.let { "v2/subscription_plans?variant=$it" }
            ?: "v2/subscription_plans?variant=$DEFAULT_VARIANT"
        client.get {
            url("$baseUrl/$loadPoint")
        }.body()
    }

    private suspend fun fetchAllAvailableProducts(
        subscriptionsListResponseDTO: SubscriptionsListV2ResponseDTO,
    ): SubscriptionsListV2ResponseDTO {
        // Product ids are gathered in plan order so the store can be asked for all of them in one
        // call.
        val productsIds = subscriptionsListResponseDTO.plans.map {
            getPlanDetailsFromPlanV2DTO(it).productId
        }
        val availableProducts = subscriptionHandler.fetchAvailableProducts(productIds = productsIds)
        // Plans without a matching store product are dropped
        val plans = subscriptionsListResponseDTO.plans.mapNotNull { plan ->
            availableProducts.firstOrNull {
                // If the store returns several products with the same id, the first one wins.
                it.id == getPlanDetailsFromPlanV2DTO(plan).productId
            }?.run {
                val numOfUnits = this.numOfUnits
                // Price, currency and title come from the store product, and the plan's label is
                // kept when the store gives no title.
                plan.copy(
                    currencySymbol = this.currencySymbol,
                    sellingPrice = this.price.toString().toDouble(),
                    sellingPriceString = formatToDecimalPlaces(0, 2, this.price.toDouble()),
                    label = this.title ?: plan.label,
                    freeTrialDetails = if (numOfUnits != null) {
                        // Weeks are converted to days for the message and numOfDays. For example,
                        // 1 unit of "Duration Week" gives 7 and "Start 7-Day Free Trial". 3 units
                        // of any other unit stay 3. A count of 0 or less shows "Subscribe".
                        var numOfUnitsToSubstituteMsg = numOfUnits
                        if (this.unit == "Duration Week") {
                            numOfUnitsToSubstituteMsg *= NUM_OF_DAYS_IN_WEEK
                        }
                        FreeTrialV2Details(
                            numOfUnits = numOfUnits,
                            unitOfDuration = this.unit,
                            buttonText = if (numOfUnitsToSubstituteMsg > 0) {
                                "Start $numOfUnitsToSubstituteMsg-Day Free Trial"
                            } else {
                                "Subscribe"
                            },
                            numOfDays = numOfUnitsToSubstituteMsg,
                        )
                    } else {
                        // A store product with no unit count gets no free-trial details at all.
                        null
                    },
                )
            }
        }
        // Only the plans list is replaced; every other field of the server response is kept as
        // received.
        return subscriptionsListResponseDTO.copy(plans = plans)
    }

    /**
     * Delegates the purchase to the store handler and copies its receipt, status and error message
     * into the domain type.
     */
    suspend fun purchaseSubscription(
        productId: String,
        launchBillingParams: LaunchBillingParams?,
    ): PurchaseTransactionInfo {
        val purchaseTransactionInfo = subscriptionHandler.fetchAvailableProduct(
            productId,
            launchBillingParams,
        )
        return PurchaseTransactionInfo(
            receipt = purchaseTransactionInfo.receipt,
            paymentStatus = purchaseTransactionInfo.paymentStatus,
            errorMessage = purchaseTransactionInfo.errorMessage,
        )
    }

    /**
     * Reads the signed-in user's current subscription from GET subscription.
     */
    suspend fun fetchCurrentSubscriptionDetails(): Result<CurrentSubscriptionDetailsResponseDTO, ApiError> {
        return try {
            val authToken = credentialsPreferences.getAuthToken()
            val result = client.get {
                url("$baseUrl/subscription")
                headers {
                    // Without a stored token, the request goes out with no auth headers. Otherwise
                    // the token is sent twice, as a custom header and as a Bearer Authorization
                    // header.
                    if (authToken != null) {
                        append(AUTH_TOKEN, authToken)
                        append(HttpHeaders.Authorization, "Bearer $authToken")
                    }
                }
            }.body<CurrentSubscriptionDetailsResponseDTO>()
            Ok(result)
        } catch (e: Throwable) {
            Err(
                // A failure while mapping the error is reported as unknown
                try {
                    when (e) {
                        is ResponseException -> {
                            // Ktor raises ResponseException for non-success HTTP statuses, so
                            // these become typed client request errors.
                            e.toApiClientRequestError()
                        }

                        else -> ApiError.Unknown(e)
                    }
                } catch (mappingError: Throwable) {
                    ApiError.Unknown(mappingError)
                }
            )
        }
    }

    /**
     * Posts the store receipt payload to verify_purchase and returns the updated subscription
     * details; a null request body is passed through as is.
     */
    suspend fun validateReceipt(
        requestDTO: ValidateReceiptRequestDTO?,
    ): Result<CurrentSubscriptionDetailsResponseDTO, ApiError> {
        return try {
            val authToken = credentialsPreferences.getAuthToken()
            val result = client.post {
                url("$baseUrl/verify_purchase")
                setBody(requestDTO)
                headers {
                    if (authToken != null) {
                        append(AUTH_TOKEN, authToken)
                        append(HttpHeaders.Authorization, "Bearer $authToken")
                    }
                }
            }.body<CurrentSubscriptionDetailsResponseDTO>()
            Ok(result)
        } catch (e: Throwable) {
            Err(
                try {
                    when (e) {
                        is ResponseException -> {
                            e.toApiClientRequestError()
                        }

                        else -> {
                            ApiError.Unknown(e)
                        }
                    }
                } catch (mappingError: Throwable) {
                    ApiError.Unknown(mappingError)
                }
            )
        }
    }

    /**
     * Same result and error mapping as the other backend calls, wrapped around the eligibility
     * request.
     */
    suspend fun checkSubscriptionFreeTrialAvailable(): Result<SubscriptionFreeTrialCheckResponseDTO, ApiError> {
        return try {
            val responseDTO = checkOfferEligibility()
            Ok(responseDTO)
        } catch (e: Throwable) {
            Err(
                try {
                    when (e) {
                        is ResponseException -> {
                            e.toApiClientRequestError()
                        }

                        else -> {
                            ApiError.Unknown(e)
                        }
                    }
                } catch (mappingError: Throwable) {
                    ApiError.Unknown(mappingError)
                }
            )
        }
    }

    /**
     * Unlike the details and verify calls, this request carries no auth headers. requireReceipt
     * can throw here if no receipt can be obtained.
     */
    private suspend fun checkOfferEligibility(): SubscriptionFreeTrialCheckResponseDTO {
        val requestDTO = ValidateReceiptRequestDTO(requireReceipt())
        return client.post {
            url("$baseUrl/check_offer_eligibility")
            setBody(requestDTO)
        }.body()
    }

    /**
     * Asks the store handler to restore earlier purchases and copies its outcome into the domain
     * type.
     */
    suspend fun restorePurchases(): PurchaseTransactionInfo {
        val purchaseTransactionInfo = subscriptionHandler.restorePurchase()
        return PurchaseTransactionInfo(
            receipt = purchaseTransactionInfo.receipt,
            paymentStatus = purchaseTransactionInfo.paymentStatus,
            errorMessage = purchaseTransactionInfo.errorMessage,
        )
    }

    /**
     * Tries the existing receipt first, then refreshes once. If the receipt is still null after
     * the refresh, requireNotNull throws IllegalArgumentException.
     */
    suspend fun requireReceipt(): String {
        return getReceipt() ?: run {
            refreshReceipt()
            requireNotNull(getReceipt())
        }
    }

    private suspend fun refreshReceipt() {
        // The refresh runs on the network dispatcher; the read in getReceipt uses the disk
        // dispatcher.
        withContext(appDispatchers.network) {
            subscriptionHandler.refreshReceipt()
        }
    }

    suspend fun getReceipt(): String? = withContext(appDispatchers.disk) {
        subscriptionHandler.getReceipt()
    }

    companion object {
        /**
         * Name of the extra header that carries the raw auth token next to the Bearer header.
         */
        const val AUTH_TOKEN = "authToken"
        const val NUM_OF_DAYS_IN_WEEK = 7
        const val DEFAULT_VARIANT = "variant0"
    }
}
