/*
 * Data holder filled by toProductInfo; @Keep stops code shrinking removing it.
 */
package io.invideo.subscription

import androidx.annotation.Keep

@Keep
data class ProductInfo(
    val id: String,
    val title: String?,
    val description: String,
    val price: Float,
    val currencySymbol: String,
    val numOfUnits: Long?,
    val unit: String?)
