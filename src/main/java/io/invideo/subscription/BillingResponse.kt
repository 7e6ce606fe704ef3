package io.invideo.subscription

import com.android.billingclient.api.BillingClient

/**
 * Wraps a raw billing response code without allocation and groups the codes into categories. OK
 * and ITEM_ALREADY_OWNED each have their own single-code check.
 */
@JvmInline
value class BillingResponse(val code: Int) {

    val isRecoverableError: Boolean
        get() = setOf(
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
        ).contains(code)

    val isNonrecoverableError: Boolean
        get() = setOf(
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
        ).contains(code)

    /**
     * USER_CANCELED is grouped here with item and feature errors. The sets do not overlap, so a
     * code matches at most one of the set-based categories.
     */
    val isTerribleFailure: Boolean
        get() = setOf(
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.USER_CANCELED,
        ).contains(code)

    val canFailGracefully: Boolean
        get() = code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED

    val isOk: Boolean
        get() = code == BillingClient.BillingResponseCode.OK

}
