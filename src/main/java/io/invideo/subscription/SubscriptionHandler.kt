/*
 * Wraps Google Play Billing as suspend calls that look up products, launch a purchase and restore
 * an owned one, returning TransactionInfo. Every method that reaches billing gets its wrapper from
 * BillingClientWrapper.getInstance with the same context and logger. Purchase and restore results
 * update the shared receipt field that getReceipt reads, but a null receipt never replaces a
 * stored one.
 */
package io.invideo.subscription

import android.content.Context
import co.touchlab.kermit.Logger
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SubscriptionHandler(params: ISubscriptionParams) {
    /**
     * Any ISubscriptionParams other than SubscriptionParams throws ClassCastException here, at
     * construction.
     */
    private val context = (params as SubscriptionParams).appContext()
    private val logger: Logger = (params as SubscriptionParams).logger()

    // The purchase token of the last purchase made or restored through this handler.
    private var receipt: String? = null

    suspend fun restorePurchase(): TransactionInfo{
        val billingClientWrapper = BillingClientWrapper.getInstance(context, logger)
        val purchase = billingClientWrapper.restorePreviousPurchase()
        // When the restored transaction has a null receipt, the earlier receipt is kept.
        return purchase.toTransactionInfo().also { receipt = it.receipt ?: receipt }
    }

    suspend fun fetchAvailableProducts(productIds: List<String>): List<ProductInfo> {
        println("Billing: fetchAvailableProducts - $productIds")
        val billingClientWrapper = BillingClientWrapper.getInstance(context, logger)
        val skus: List<ProductDetails> = billingClientWrapper.fetchProducts(productIds)
        // There is one ProductInfo per returned ProductDetails, which can be fewer than
        // productIds, so the log below prints both counts.
        val convertedToProductInfo = skus.map { it.toProductInfo() }
        // debug
        logger.i("Billing:AvailableProducts:${convertedToProductInfo.size}\n${productIds.size}\n${skus.size}")
        return convertedToProductInfo
    }

    suspend fun fetchAvailableProduct(productId: String, launchBillingParams: LaunchBillingParams?): TransactionInfo {
        logger.i("Billing: fetchAvailableProduct_1 - $productId")
        val skus = fetchAvailableSKProduct(productId)
        var purchase: TransactionInfo?=null
        logger.i("Billing: fetchAvailableProduct - $skus")
        // An empty lookup returns a failed TransactionInfo instead of throwing. Otherwise only the
        // first match is bought.
        if(skus.isEmpty()){
            purchase = TransactionInfo(receipt = null, paymentStatus = false, errorMessage = "Product not found")
        }else{
            purchase = purchase(skus[0], launchBillingParams)
        }
        logger.i("Billing: fetchAvailableProduct - $purchase")
        return purchase
    }

    suspend fun fetchAvailableSKProduct(productId: String): List<Any> {
        println("Billing: fetchAvailableSKProduct - $productId")
        val billingClientWrapper = BillingClientWrapper.getInstance(context, logger)
        // The single id is wrapped in a list to reuse the list-based query. The result stays typed
        // as Any and is passed on to purchase.
        val skus = listOf(productId)
        val skDetails = billingClientWrapper.queryProductDetails(skus)
        logger.i("Billing: fetchAvailableSKProduct_1 - $skDetails")
        return skDetails
    }

    /**
     * Suspends until the wrapper's billing callback fires, then resumes with its converted result.
     * If product is not a ProductDetails or launchBillingParams is null, the call throws before
     * billing starts.
     */
    suspend fun purchase(product: Any?, launchBillingParams: LaunchBillingParams?): TransactionInfo {
        return suspendCancellableCoroutine { continuation ->
            logger.i("Billing: purchase - $product" )
            val billingClientWrapper = BillingClientWrapper.getInstance(context, logger)
            // the int argument is left to the wrapper's default
            billingClientWrapper.launchBillingFlow(product as ProductDetails, launchBillingParams = requireNotNull(launchBillingParams)) { purchase ->
                continuation.resume(purchase.toTransactionInfo().also { receipt = it.receipt ?: receipt })
            }
        }
    }

    /**
     * Null until a purchase is made or restored; refreshReceipt restores the owned subscription.
     */
    fun getReceipt(): String? = receipt

    /**
     * Restores only to update receipt and discards the returned TransactionInfo.
     */
    suspend fun refreshReceipt() {
        restorePurchase()
    }

    fun canMakePurchases(): Boolean {
        TODO("Not yet implemented")
    }
}
