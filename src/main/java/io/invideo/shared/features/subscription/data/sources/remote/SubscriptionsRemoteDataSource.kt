/*
 * Loads subscription plans from the backend, fills them in with store product data, and wraps the
 * purchase, restore, receipt and subscription-status calls. getAllSubscriptionPlans runs the plan
 * fetch and the offer-eligibility check at the same time, then writes the eligibility flag into
 * the plan list. Each server plan is matched to the store product with the same productId. The
 * Result-returning methods turn thrown errors into ApiError values. Receipt lookups go through
 * requireReceipt, which refreshes the receipt once if none is stored.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getOrElse
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.runCatching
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
import io.ktor.http.HttpHeaders
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class SubscriptionsRemoteDataSource(
    private val client: HttpClient,
    private val subscriptionHandler: SubscriptionHandler,
    private val credentialsPreferences: CredentialsPreferences,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val baseUrl: String,
) {
    /**
     * supervisorScope keeps a failure in the eligibility child from cancelling the plan fetch. A
     * plan-fetch failure still reaches the caller through its await. An eligibility failure, other
     * than cancellation, is reported and treated as not eligible.
     */
    suspend fun getAllSubscriptionPlans(): SubscriptionsListResponseDTO =
        supervisorScope {
            val subscriptionListResponseDeferred = async { getSubscriptionPlans() }
            val freeTrialCheckDeferred = async { checkOfferEligibility() }

            val subscriptionListResponse = subscriptionListResponseDeferred.await()
            val isIntroOfferEligible =
                try {
                    freeTrialCheckDeferred.await().isIntroOfferEligible
                } catch (cex: CancellationException) {
                    throw cex
                } catch (throwable: Throwable) {
                    crashReporter.recordException(throwable)
                    false
                }

            // The free-trial flag from the server plan list is always replaced by the eligibility
            // result.
            subscriptionListResponse.copy(
                isFreeTrialAvailableForUser = isIntroOfferEligible,
            )
        }

    /**
     * The server list comes first because its plan product ids decide which store products are
     * fetched.
     */
    internal suspend fun getSubscriptionPlans(): SubscriptionsListResponseDTO {
        val subscriptions = getSubscriptionPlansFromServer()
        val subscriptionsWithPrices = fetchAllAvailableProducts(subscriptions)

        return subscriptionsWithPrices
    }

    private suspend fun getSubscriptionPlansFromServer(): SubscriptionsListResponseDTO {
        return withContext(appDispatchers.network) {
            client.get("$baseUrl/subscription_plans").body()
        }
    }

    private suspend fun fetchAllAvailableProducts(
        subscriptionsListResponseDTO: SubscriptionsListResponseDTO,
    ): SubscriptionsListResponseDTO {
        // Ids from every category are gathered so the store is queried in a single
        // fetchAvailableProducts call.
        val productsId =
            subscriptionsListResponseDTO.categories.flatMap { category ->
                category.plans.map { plan ->
                    getPlanDetailsFromPlanDTO(plan).productId
                }
            }
        val activeProducts = subscriptionHandler.fetchAvailableProducts(productsId)
        val subscriptionCategoryDTOList = mutableListOf<SubscriptionCategoryDTO>()
        for (category in subscriptionsListResponseDTO.categories) {
            val planList = mutableListOf<PlanDTO>()
            for (plan in category.plans) {
                // Each plan does a linear search over the store products. A plan with no matching
                // store product is left out of planList.
                val activeProduct =
                    activeProducts.find { activeProductInfo ->
                        activeProductInfo.id == getPlanDetailsFromPlanDTO(plan).productId
                    }
                activeProduct?.let { subscriptionProductInfo ->
                    planList.add(
                        element =
                            plan.copy(
                                label = subscriptionProductInfo.title ?: plan.label,
                                sellingPrice = subscriptionProductInfo.price.toString().toDouble(),
                                sellingPriceString = formatToDecimalPlaces(0, 2, subscriptionProductInfo.price.toDouble()),
                                currencySymbol = subscriptionProductInfo.currencySymbol,
                                freeTrialDetails =
                                    subscriptionProductInfo.numOfUnits?.let {
                                        // Weekly trials are converted to days for the button label
                                        val freeTrialDuration =
                                            when (subscriptionProductInfo.unit) {
                                                "Duration Week" -> {
                                                    // Worked case: a unit of "Duration Week" with
                                                    // numOfUnits 2 gives 14.
                                                    it.times(7).toLong()
                                                }

                                                else -> {
                                                    // Any other unit string passes the count through
                                                    // as-is.
                                                    it
                                                }
                                            }
                                        // numOfUnits keeps the raw store count, and numOfDays
                                        // holds the converted value. For example, 2 weeks gives
                                        // numOfUnits 2, numOfDays 14 and the button text "Start My
                                        // 14-day Free Trial".
                                        FreeTrialDetails(
                                            numOfUnits = it,
                                            unitOfDuration = subscriptionProductInfo.unit,
                                            buttonText = "Start My $freeTrialDuration-day Free Trial",
                                            numOfDays = freeTrialDuration,
                                        )
                                    },
                            ),
                    )
                }
            }
            // The category is kept even when none of its plans matched, so its plan list can be
            // empty.
            subscriptionCategoryDTOList.add(element = category.copy(plans = planList))
        }
        return subscriptionsListResponseDTO.copy(categories = subscriptionCategoryDTOList)
    }

    suspend fun purchaseSubscription(
        productId: String,
        launchBillingParams: LaunchBillingParams,
    ): PurchaseTransactionInfo {
        // Delegates the billing flow to the handler and copies its receipt, status and error
        // message into the domain type. Server verification happens separately, through
        // validateReceipt.
        val purchaseInfo = subscriptionHandler.fetchAvailableProduct(productId, launchBillingParams)
        return PurchaseTransactionInfo(
            receipt = purchaseInfo.receipt,
            paymentStatus = purchaseInfo.paymentStatus,
            errorMessage = purchaseInfo.errorMessage,
        )
    }

    suspend fun fetchCurrentSubscriptionDetails(): Result<CurrentSubscriptionDetailsResponseDTO, ApiError> =
        runCatching {
            // The token is read on every call. When it is null, the request goes out with no auth
            // headers.
            val authToken = credentialsPreferences.getAuthToken()
            client.get("$baseUrl/subscription") {
                headers {
                    if (authToken != null) {
                        append("authToken", authToken)
                        // The same token is sent both as a custom authToken header and as a Bearer
                        // Authorization header.
                        append(HttpHeaders.Authorization, "Bearer $authToken")
                    }
                }
            }.body<CurrentSubscriptionDetailsResponseDTO>()
        }.mapError {
            // HTTP error responses are converted with toApiClientRequestError. If that conversion
            // throws, the thrown error is wrapped as ApiError.Unknown instead.
            when (it) {
                is ResponseException -> {
                    runCatching { it.toApiClientRequestError() }
                        .getOrElse { throwable -> ApiError.Unknown(throwable) }
                }

                else -> ApiError.Unknown(it)
            }
        }

    /**
     * requestDTO is nullable and is passed to setBody unchanged.
     */
    suspend fun validateReceipt(requestDTO: ValidateReceiptRequestDTO?): Result<CurrentSubscriptionDetailsResponseDTO, ApiError> =
        runCatching {
            val authToken = credentialsPreferences.getAuthToken()
            client.post("$baseUrl/verify_purchase") {
                setBody(requestDTO)
                headers {
                    if (authToken != null) {
                        append("authToken", authToken)
                        append(HttpHeaders.Authorization, "Bearer $authToken")
                    }
                }
            }.body<CurrentSubscriptionDetailsResponseDTO>()
        }.mapError {
            when (it) {
                is ResponseException -> {
                    runCatching { it.toApiClientRequestError() }
                        .getOrElse { throwable -> ApiError.Unknown(throwable) }
                }

                else -> ApiError.Unknown(it)
            }
        }

    /**
     * Wraps checkOfferEligibility, so a missing receipt, which requireNotNull turns into an
     * IllegalArgumentException, comes back as ApiError.Unknown.
     */
    suspend fun checkSubscriptionFreeTrialAvailable(): Result<SubscriptionFreeTrialCheckResponseDTO, ApiError> =
        runCatching {
            checkOfferEligibility()
        }.mapError {
            when (it) {
                is ResponseException -> {
                    runCatching { it.toApiClientRequestError() }
                        .getOrElse { throwable -> ApiError.Unknown(throwable) }
                }

                else -> ApiError.Unknown(it)
            }
        }

    internal suspend fun checkOfferEligibility(): SubscriptionFreeTrialCheckResponseDTO {
        // May trigger a receipt refresh before the request is sent.
        val receipt = requireReceipt()

        // This request sends no auth headers and does not switch to the network dispatcher. Errors
        // are thrown to the caller, which is either getAllSubscriptionPlans or
        // checkSubscriptionFreeTrialAvailable.
        return client.post("$baseUrl/check_offer_eligibility") {
            setBody(ValidateReceiptRequestDTO(receipt))
        }.body()
    }

    /**
     * Mirrors purchaseSubscription and copies the same three fields from the handler's restore
     * result.
     */
    suspend fun restorePurchases(): PurchaseTransactionInfo {
        val purchaseInfo = subscriptionHandler.restorePurchase()

        return PurchaseTransactionInfo(
            receipt = purchaseInfo.receipt,
            paymentStatus = purchaseInfo.paymentStatus,
            errorMessage = purchaseInfo.errorMessage,
        )
    }

    suspend fun requireReceipt(): String {
        // Reads the stored receipt first. Only when it is null does this refresh once and read
        // again. If the receipt is still null, requireNotNull throws IllegalArgumentException.
        return getReceipt() ?: run {
            refreshReceipt()
            requireNotNull(getReceipt())
        }
    }

    private suspend fun refreshReceipt() {
        // Refreshing runs on the network dispatcher, while reading the stored receipt runs on the
        // disk dispatcher.
        return withContext(appDispatchers.network) {
            subscriptionHandler.refreshReceipt()
        }
    }

    suspend fun getReceipt(): String? {
        return withContext(appDispatchers.disk) {
            subscriptionHandler.getReceipt()
        }
    }
}
