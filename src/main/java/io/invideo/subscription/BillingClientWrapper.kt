package io.invideo.subscription

import android.content.Context
import co.touchlab.kermit.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Wraps a single BillingClient and serves as both its purchase listener and its connection
 * listener, so purchase results and connection state for every caller arrive here.
 */
class BillingClientWrapper(context: Context, logger: Logger): PurchasesUpdatedListener, BillingClientStateListener {

   private val playBillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    // On a machine without the Play Store, its stand-in answers while it is open.
    private val billingClient: BillingClient get() = PlayStoreStandIn.client(this) ?: playBillingClient

    private val logger = logger.withTag(javaClass.simpleName)

    // Callbacks keyed by product ID, invoked when a purchase of that product completes
    private val purchaseCompletionCallbacks = HashMap<String, (Purchase) -> Unit>()

    private var isBillingClientConnectionInProgress = AtomicBoolean(false)
    private val billingClientConnectionCompletionQueue: LinkedList<CancellableContinuation<Boolean>> = LinkedList()

    /**
     * Callers get the shared instance through the companion, which builds it from the primary
     * constructor.
     */
    companion object: SingletonInstanceHolder<BillingClientWrapper, Context, Logger>(::BillingClientWrapper)

    private fun startBillingConnection() {
        // Starts a connection only when the client is not ready and none is pending, so repeated
        // disconnects do not start overlapping connection attempts.
        if (!billingClient.isReady && !isBillingClientConnectionInProgress.get()) {
            billingClient.startConnection(this)
            isBillingClientConnectionInProgress.set(true)
        }
    }

    /**
     * Returns at once when the client is ready. Otherwise the continuation is queued and later
     * resumed by onBillingSetupFinished, with true on OK or with an exception.
     */
    private suspend fun connectBillingClient(): Boolean = suspendCancellableCoroutine { continuation ->
        if (billingClient.isReady) {
            continuation.resume(true)
        } else if (!isBillingClientConnectionInProgress.get()) {
            billingClientConnectionCompletionQueue.add(continuation)
            billingClient.startConnection(this)
        }
    }

    /**
     * Launch the billing flow.
     *
     * @param productDetails The [ProductDetails] of the product to purchase
     * @param onPurchaseCompletion Invoked when a purchase of this product completes
     */
    fun launchBillingFlow(
        productDetails: ProductDetails,
        selectedOfferIndex: Int = 0,
        launchBillingParams: LaunchBillingParams,
        onPurchaseCompletion: (Purchase) -> Unit,
        ) {
        logger.i( "launchBillingFlow: " + productDetails)
        // selectedOfferIndex must be a valid index into the subscription offers. Products without
        // subscription offer details fall back to an empty offer token.
        val offerToken = productDetails.subscriptionOfferDetails?.get(selectedOfferIndex)?.offerToken ?: ""

        val productDetailsParams = listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
            .setProductDetails(productDetails)
            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
            // for a list of offers that are available to the user
            .setOfferToken(offerToken)
            .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        // Launch the billing flow
        val result = billingClient.launchBillingFlow(launchBillingParams.activity, billingFlowParams)
        // The callback is stored only if the flow actually launched. It is keyed by product ID, so
        // launching the same product again replaces the earlier callback.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseCompletionCallbacks[productDetails.productId] = onPurchaseCompletion
        }
        logger.e( "billing result: " + result.responseCode + " " + result.debugMessage)
    }

    suspend fun fetchProducts(productIds: List<String>): List<ProductDetails> {
        logger.i("Billing_Connection: connection init")

        if (!connectBillingClient()) {
            throw IllegalStateException("Couldn't connect to the network. Please try again.".toString())
        }

        return queryProductDetails(productIds)
    }

    /**
     * Every ID is queried as a subscription (SUBS). The result is returned only when the number of
     * details equals the number of IDs requested. For example, 3 IDs with 2 details returned fails
     * with "Expected 3, Found 2".
     */
    suspend fun queryProductDetails(productIds: List<String>): List<ProductDetails> = suspendCancellableCoroutine { continuation ->
        // Set-up for fetching products
        val productList = productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

        // Fetch the products
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult,
                                                                            productDetailsList ->
            logger.i("Billing client queryProductDetailsAsync: " + billingResult + " \n " + productDetailsList)
            val responseCode = billingResult.responseCode
            val billingResponse = BillingResponse(responseCode)
            val debugMessage = billingResult.debugMessage

            // isOk is checked first. Codes in isTerribleFailure, including USER_CANCELED, get
            // their own message. All other codes, recoverable or not, fall through to the generic
            // branch.
            when {
                billingResponse.isOk -> {
                    val expectedProductDetailsCount = productIds.size
                    // An empty list is reported separately from a partial one, although both end
                    // in an exception.
                    if (productDetailsList.isEmpty()) {
                        val errorMessage = "queryProductDetails: Expected $expectedProductDetailsCount" +
                                ", Found null ProductDetails. " +
                                "Check to see if the products you requested are correctly published " +
                                "in the Google Play Console."
                        logger.e(errorMessage)
                        continuation.resumeWithException(Throwable(errorMessage))
                    } else {
                        val receivedCount = productDetailsList.size
                        if (receivedCount == expectedProductDetailsCount) {
                            continuation.resume(productDetailsList)
                        } else {
                            val errorMessage = "queryProductDetails: Expected $expectedProductDetailsCount" +
                                    ", Found $receivedCount" +
                                    " ProductDetails. " +
                                    "Check to see if the products you requested are correctly published " +
                                    "in the Google Play Console."
                            continuation.resumeWithException(Throwable(errorMessage))
                        }
                    }
                }
                billingResponse.isTerribleFailure -> {
                    // These response codes are not expected.
                    val errorMessage = "queryProductDetails_TerribleFailure: $responseCode $debugMessage"
                    logger.e( "billing_isTerribleFailure: $errorMessage")
                    continuation.resumeWithException(Throwable(errorMessage))
                }
                else -> {
                    val errorMessage = "queryProductDetails3: $responseCode $debugMessage"
                    logger.e( "billing_non: $errorMessage")
                    continuation.resumeWithException(Throwable(errorMessage))
                }
            }
        }
    }

    suspend fun restorePreviousPurchase(): Purchase {
        logger.i("Billing_Connection: connection init")

        if (!connectBillingClient()) {
            throw IllegalStateException("Couldn't connect to the network. Please try again.".toString())
        }

        return queryPurchases()
    }

    /**
     * Only subscriptions are queried, and only a purchase in the PURCHASED state is returned, so
     * pending purchases are passed over.
     */
    private suspend fun queryPurchases(): Purchase = suspendCancellableCoroutine { continuation ->
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
            object : PurchasesResponseListener {
                override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
                    // On success, resume with the first owned subscription purchase
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        logger.i( "Billing client: $purchases")
                        val purchase = purchases.first { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                        continuation.resume(purchase)
                    } else {
                        logger.i( "Billing client: ${billingResult.debugMessage}")
                    }
                }
            }
        )
    }

    /**
     * Only OK hands purchases on for completion handling. The other listed codes are only logged,
     * and unlisted codes are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        logger.d( "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    logger.d( "onPurchasesUpdated: null purchase list")
                    // A null list on OK is passed through, and processPurchases then does nothing.
                    processPurchases(null)
                } else {
                    processPurchases(purchases)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Handle an error caused by a user cancelling the purchase flow.
                logger.i( "onPurchasesUpdated: User canceled the purchase")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                logger.i( "onPurchasesUpdated: The user already owns this item")
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                logger.e( "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys."
                )
            }
        }
    }


    private fun processPurchases(purchasesList: List<Purchase>?) {
        logger.d( "processPurchases: ${purchasesList?.size} purchase(s)")
        purchasesList?.forEach {
            onPurchaseCompletion(it)
        }
    }

    /**
     * Pending and unspecified purchases never reach a callback. A purchase covering several
     * products fires the callback of each one. Callbacks are never removed here, so a later
     * purchase of the same product fires the same callback again.
     */
    private fun onPurchaseCompletion(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            logger.i( "onPurchaseCompletion: purchase not completed, state ${purchase.purchaseState}")
            return
        }
        purchase.products.forEach {
            purchaseCompletionCallbacks[it]?.let { onPurchase ->
                onPurchase(purchase)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        logger.i("Billing client connection disconnected")
        // The flag is cleared first so the guard in startBillingConnection allows the reconnect.
        isBillingClientConnectionInProgress.set(false)
        startBillingConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // The flag is cleared before the queue is drained so that a new connection can be started
        // after this result.
        isBillingClientConnectionInProgress.set(false)

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            logger.i( "Billing client response OK");
            // Every queued waiter is resumed, and the queue is empty afterwards in both branches.
            // Waiters get true on OK, or a Throwable carrying the debug message on any other code.
            while (!billingClientConnectionCompletionQueue.isEmpty()) {
                val continuation = billingClientConnectionCompletionQueue.pop()
                continuation.resume(true)
            }
        } else {
            val error = "Billing_Connection client ${billingResult.debugMessage}"
            while (!billingClientConnectionCompletionQueue.isEmpty()) {
                val continuation = billingClientConnectionCompletionQueue.pop()
                logger.i( error)
                continuation.resumeWithException(Throwable(error))
            }
        }
    }
}
