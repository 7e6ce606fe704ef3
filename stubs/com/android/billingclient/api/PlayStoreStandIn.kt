// Stands in for the Google Play Store's billing service, which this machine does not have. Its products are the
// data file playstore/products.json beside the local server's data (stubs/localserver); a purchase flow ends unpaid
// (the buyer leaves it) unless a test's own call approves purchases. io.invideo.subscription.BillingClientWrapper
// and the old editor's com.torrozo.videoeditor.billing.BillingManager use it while it is open: PlayStoreStandIn.open(),
// or the system property invideo.playStore at start.
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import io.invideo.localserver.LocalServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object PlayStoreStandIn {

    const val PROPERTY = "invideo.playStore"

    @Volatile
    private var isOpen = System.getProperty(PROPERTY) != null

    /** Set by a test's own call: purchase flows complete as paid. */
    @Volatile
    var approvePurchases = false

    /** The purchases this account owns (subscriptions and in-app products). */
    val purchases: MutableList<Purchase> = CopyOnWriteArrayList()

    fun open() {
        isOpen = true
    }

    fun close() {
        isOpen = false
        approvePurchases = false
        purchases.clear()
        clients.clear()
    }

    private val clients = ConcurrentHashMap<PurchasesUpdatedListener, BillingClient>()

    /**
     * The billing client of the stand-in store for [listener] (one each, ready once connected), or null while the
     * store is closed.
     */
    fun client(listener: PurchasesUpdatedListener): BillingClient? =
        if (isOpen) clients.getOrPut(listener) { StandInBillingClient(listener) } else null

    private val products: List<JSONObject>
        get() {
            val file = File(System.getProperty(LocalServer.DATA_PROPERTY) ?: "stubs/localserver", "playstore/products.json")
            val array = JSONArray(file.readText())
            return List(array.length()) { array.getJSONObject(it) }
        }

    /** The purchases of products of [type] ("subs" or "inapp"), as the store's query answers them. */
    private fun purchasesOf(type: String): MutableList<Purchase> {
        val ids = products.filter { it.getString("type") == type }.map { it.getString("productId") }
        return purchases.filter { purchase -> purchase.products.any { it in ids } }.toMutableList()
    }

    private fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    private class StandInBillingClient(private val listener: PurchasesUpdatedListener) : BillingClient() {

        @Volatile
        private var connected = false

        override fun getConnectionState(): Int = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

        override fun isReady(): Boolean = connected

        override fun startConnection(listener: BillingClientStateListener) {
            connected = true
            // Reports setup as finished with OK at once on the caller's thread. The real Play
            // Billing client binds to the Play Store service and answers later.
            listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        }

        override fun endConnection() {
            connected = false
        }

        /** Answers with the requested products the store sells; a product it doesn't sell is left out. */
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            val ids = params.zza().map { (it as QueryProductDetailsParams.Product).zza() }
            val details = products.filter { it.getString("productId") in ids }.map { ProductDetails(it.toString()) }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK), details)
        }

        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchasesOf(params.zza()))

        /**
         * Shows the purchase "dialog": the buyer pays when purchases are approved, and leaves otherwise. Either way
         * the answer reaches the purchases listener on the main thread, after the flow has been launched.
         */
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val productId = (params.zze().firstOrNull() as SkuDetails?)?.sku
                ?: (params.zzf().first() as BillingFlowParams.ProductDetailsParams).zza().productId
            Handler(Looper.getMainLooper()).post {
                if (approvePurchases) {
                    val purchase = Purchase(JSONObject()
                        .put("orderId", "GPA.STANDIN-${purchases.size + 1}")
                        .put("packageName", activity.packageName)
                        .put("productId", productId)
                        .put("productIds", JSONArray().put(productId))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("quantity", 1)
                        .put("autoRenewing", true)
                        .put("acknowledged", false)
                        .toString(), "")
                    purchases += purchase
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The buyer left the purchase"), null)
                }
            }
            return result(BillingResponseCode.OK)
        }

        /** The store sells subscriptions; it has none of the other features. */
        override fun isFeatureSupported(feature: String): BillingResult =
            result(if (feature == FeatureType.SUBSCRIPTIONS) BillingResponseCode.OK else BillingResponseCode.FEATURE_NOT_SUPPORTED)

        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) =
            result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK))

        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)

        override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) =
            listener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))

        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), null)

        override fun queryPurchaseHistoryAsync(type: String, listener: PurchaseHistoryResponseListener) =
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), null)

        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchasesOf(type))

        /** The older query: the requested products of the requested type, as SkuDetails. */
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), products
                .filter { it.getString("productId") in params.skusList && it.getString("type") == params.skuType }
                .map { SkuDetails(it.toString()) })
    }
}
