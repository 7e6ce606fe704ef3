package com.torrozo.videoeditor.billing

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.torrozo.videoeditor.App
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class BillingManager(
    val context: Context,
    val productList: ArrayList<SkuDetails> = ArrayList()
) : PurchasesUpdatedListener, BillingClientStateListener {

    interface OnPurchaseEnds {
        fun userHasFilmrPro(pro: Boolean, orderId: String)
    }


    private val mSkuList =
        listOf("subscription_weekly", "subscription_year", "subscription_month")
    private var mListener: OnPurchaseEnds? = null
    private val mSkuLifeTime = listOf("lifetime_filmr_pro_membership")
    private var playBillingClient: BillingClient? = null
    // On a machine without the Play Store, its stand-in answers while it is open.
    private val billingClient: BillingClient? get() = PlayStoreStandIn.client(this) ?: playBillingClient
    private var mPurchasedProducts = false
    /**
     * Held only in memory, so a new instance starts unrewarded.
     */
    private var mWatermarkRewarded = false  // Tracks watermark rewards

    private val parentJob = SupervisorJob()
    /**
     * SupervisorJob keeps one failed launch from cancelling the other coroutines in this scope.
     */
    val coroutineScope = CoroutineScope(parentJob + Dispatchers.Default)
    private val handler = Handler(Looper.getMainLooper())

    init {
        initializeBillingClient()
    }

    private fun initializeBillingClient() {
        playBillingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        connectToPlayBillingService()
    }

    private fun connectToPlayBillingService(): Boolean {
        billingClient?.let { client ->
            if (!client.isReady) {
                try {
                    client.startConnection(this)
                } catch (e: IllegalStateException) {
                    // If client is in intermediate state, wait and try again
                    client.endConnection()
                    playBillingClient = null
                    handler.postDelayed({
                        initializeBillingClient()
                    }, 5000)
                }
            }
            // Returns true whenever a client exists, even if it was already ready; false only
            // while billingClient is null.
            return true
        }
        return false
    }


    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            val validPurchases = purchases?.filter {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(it)
            }
            // True only when at least one purchase is PURCHASED and passes the signature check; a
            // null list counts as none.
            mPurchasedProducts = !(validPurchases == null || validPurchases.size <= 0)
            var orderId = "-1"
            if (mPurchasedProducts) {
                // Only the first valid purchase supplies the order id and stored purchase time;
                // "-1" is reported when there is none.
                orderId = validPurchases?.get(0)?.orderId ?: "-1"


                val purchaseTime = (validPurchases?.get(0)?.purchaseTime ?: System.currentTimeMillis())

                App.get().projectSp.edit().putLong("purchaseTime", purchaseTime).apply()
                // Every valid purchase is acknowledged; a failed acknowledgement is only logged.
                acknowledgeNonConsumablePurchasesAsync(validPurchases)
            }
            // Called on every OK result, including the no-purchase case with pro = false.
            mListener?.userHasFilmrPro(mPurchasedProducts, orderId)
        }
    }

    private fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>?) {
        nonConsumables?.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    Log.d("acknowledge ok", "response is ${billingResult.debugMessage}")
                } else {
                    Log.d("acknowledge erro", "response is ${billingResult.debugMessage}")
                }
            }
        }

    }

    override fun onBillingServiceDisconnected() {
        // A successful reconnect goes through onBillingSetupFinished again, which reloads products
        // and purchases.
        connectToPlayBillingService()
    }


    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            if (isAready()) {
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(mSkuList)
                    .setType(BillingClient.SkuType.SUBS)

                val paramsInApp = SkuDetailsParams.newBuilder()
                    .setSkusList(mSkuLifeTime)
                    .setType(BillingClient.SkuType.INAPP)

                // Cleared before either query starts, so each successful setup rebuilds the list
                // instead of appending duplicates.
                productList.clear() //clear array first

                billingClient?.run {
                    querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
                        if (responseCode.responseCode == BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                productList.addAll(skuDetailsList)
                            }
                        }
                        // The in-app query starts inside the subscription callback, so productList
                        // always gets the subscriptions first and the lifetime item after them.
                        querySkuDetailsAsync(paramsInApp.build()) { response, inappResponse ->
                            if (response.responseCode == BillingResponseCode.OK) {
                                if (inappResponse != null) {
                                    productList.addAll(inappResponse)
                                }
                            }
                        }
                    }
                }
                // Runs on Dispatchers.Default, so mPurchasedProducts is also written from a
                // background thread, not only from billing callbacks.
                coroutineScope.launch {
                    mPurchasedProducts = checkPurchases()
                }
            }
        }
    }

    // Checks if user has active purchases, from the cached flag or SP
    fun hasActivePurchases(): Boolean {
        val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val spProUser = sp.getBoolean("is_pro_user", false)

        // Either the cached flag or the stored "is_pro_user" preference is enough, so a stored pro
        // status holds while the cached flag is false.
        return mPurchasedProducts || spProUser
    }

// Same as hasActivePurchases, but also counts watermark rewards
fun hasActivePurchasesOrWatermarkRewards(): Boolean {
    val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    val spProUser = sp.getBoolean("is_pro_user", false)

    // Combine local variable with SP and watermark rewards
    return mPurchasedProducts || mWatermarkRewarded || spProUser
}

    // Marks watermark as rewarded
    fun setWatermarkReward(rewarded: Boolean) {
        mWatermarkRewarded = rewarded
    }

    suspend fun checkPurchases(): Boolean {
        // Subscriptions are queried only when the feature is supported; in-app purchases are
        // always queried, and both lists are joined.
        val purchasesList = (if (!isSubscriptionSupported()) {
            emptyList()
        } else {
            getValidSubs()
        }).plus(getValidInApp())
        acknowledgeNonConsumablePurchasesAsync(purchasesList)
        // Pro if any valid purchase exists in either list.
        val userHasFilmrPro = purchasesList.isNotEmpty()

        App.get().firebaseManager.setUserProperty(userHasFilmrPro)

        if (userHasFilmrPro) {
            App.get().tagManager.checkIfUserIsConvertedToSubs()
        }

        return userHasFilmrPro
    }

    /**
     * If billingClient is null the callback never runs, and this suspends until the caller is
     * cancelled.
     */
    private suspend fun getValidSubs(): List<Purchase> = suspendCancellableCoroutine { continuation ->
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS)
                    .build()
            ) { billingResult, purchases ->
                val filteredList = purchases.filter {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(
                        it
                    )
                }
                filteredList.forEach {
                    Log.w(BillingManager::class.java.name, "SUBS : $it")
                }

                // Skips resuming once the waiting coroutine has been cancelled.
                if (continuation.isActive) {
                    continuation.resume(filteredList)
                }
            }
        }



    private suspend fun getValidInApp() = suspendCancellableCoroutine<List<Purchase>> { continuation ->
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP)
                    .build()
            ) { billingResult, purchases ->

                val filteredList = purchases.filter {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(
                        it
                    )
                }
                filteredList.forEach {
                    Log.w(BillingManager::class.java.name, "INAPP : $it")
                }

                if (continuation.isActive) {
                    continuation.resume(filteredList)
                }
            }
        }

    private fun isSubscriptionSupported(): Boolean {
        var succeeded = false
        billingClient?.let {
            val billingResult = it.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            when (billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    succeeded = true
                }
                BillingResponseCode.SERVICE_DISCONNECTED -> {
                    // Reconnecting does not change this call's result, which stays false.
                    connectToPlayBillingService()
                }
                else -> {
                    Log.w(
                        BillingManager::class.java.name,
                        "isSubscriptionSupported() error: ${billingResult.debugMessage}"
                    )
                }
            }
        }
        return succeeded
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     *
     */
    internal fun isSignatureValid(purchase: Purchase): Boolean {

        // Public key checked against each purchase's original JSON and signature; purchases
        // failing it are dropped by every filter in this class.
        val base64Key =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg3C0mI7FimC13tr4k5nRBO34hXnBAdqp8d4LCGMyAPZ51cw2DOYQBxtEHJXoewkhpX293B48ZLW9UgZXfn8Y/UMPs4MP9h/9MTMulitkOP99oqyBTSMUoZcKgfFxXguQngunPBAp6Zq3xsYM4XlfhhzcImIkeXCYc8m0SclNs4Nvgm77T7/przQV11gnQJ/mR8ZP7x4z9M4M3YVLh4T4tAFu/TvVDs6e0vdiiTHTMjh6KoC/mwO0dF4FvaEUkpGB8okVIMHtQjLXjr62JMneXxJgtAQTPMPgNCWEWpQ9MtXKT/VxT25sFaOo0PeJ9j4Ph22ij7OUlBH/LnBBVy5SrwIDAQAB"

        return Security.verifyPurchase(
            base64Key,
            purchase.originalJson,
            purchase.signature
        )
    }


    fun getClient(listener: OnPurchaseEnds): BillingClient? {
        // The listener is stored only when the client is ready; otherwise it is not kept and null
        // is returned.
        if (isAready()) {
            mListener = listener
            return billingClient
        }
        return null
    }
    fun isAready(): Boolean =
        billingClient != null && billingClient!!.isReady

}
