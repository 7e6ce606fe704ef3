package io.invideo.shared.libs.analytics.providers.amplitude

import com.amplitude.api.Revenue
import org.json.JSONObject

/**
 * Kotlin Multiplatform wrapper for Amplitude Revenue
 * Provides a shared interface for revenue tracking while using the native Amplitude implementation
 */
class RevenueKmp {
    /**
     * Every setter mutates this one native Revenue and returns the same wrapper, so calls can be
     * chained and each later call overwrites the earlier value.
     */
    internal val revenue = Revenue()
    
    /**
     * Sets the product ID for this revenue event
     */
    fun setProductId(productId: String): RevenueKmp = apply {
        revenue.setProductId(productId)
    }
    
    /**
     * Sets the quantity for this revenue event
     */
    fun setQuantity(quantity: Int): RevenueKmp = apply {
        revenue.setQuantity(quantity)
    }
    
    /**
     * Sets the price for this revenue event
     */
    fun setPrice(price: Double): RevenueKmp = apply {
        revenue.setPrice(price)
    }
    
    /**
     * Sets the revenue type
     */
    fun setRevenueType(revenueType: String?): RevenueKmp = apply {
        revenue.setRevenueType(revenueType)
    }
    
    /**
     * Sets receipt and receipt signature for this revenue event
     */
    fun setReceipt(receiptData: ReceiptData): RevenueKmp = apply {
        // Both fields are nullable and are passed through unchanged, so a missing receipt or
        // signature reaches Amplitude as null.
        revenue.setReceipt(
            receiptData.receipt,
            receiptData.receiptSignature
        )
    }
    
    /**
     * Sets event properties for this revenue event
     */
    fun setEventProperties(eventProperties: Map<Any, Any?>?): RevenueKmp = apply {
        // A null map sends null to Amplitude; otherwise the map is converted to a JSONObject.
        val jsonObject = eventProperties?.let { props ->
            JSONObject(props)
        }
        revenue.setEventProperties(jsonObject)
    }
}
