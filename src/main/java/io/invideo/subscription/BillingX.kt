/*
 * Converts Play Billing objects into this module's TransactionInfo and ProductInfo. toProductInfo
 * flattens all offers' pricing phases, prices from the first paid phase, and reads the trial from
 * the first zero-price phase. toTrialPeriod turns that trial's ISO 8601 period into days.
 */
package io.invideo.subscription

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.Currency
import java.util.regex.Pattern

private const val GROUP_OF_1 = 1
private const val GROUP_OF_2 = 2
private const val GROUP_OF_3 = 3
private const val GROUP_OF_4 = 4
private const val GROUP_OF_5 = 5
private const val GROUP_OF_6 = 6

private const val MICRO_UNITS = 1_000_000

private const val DAYS_IN_YEAR = 365
private const val DAYS_IN_WEEK = 7

/**
 * A null purchase gives only an error message; otherwise the token with true.
 */
fun Purchase?.toTransactionInfo(): TransactionInfo =
    if (this != null) {
        TransactionInfo(purchaseToken, true)
    } else {
        TransactionInfo(
            errorMessage = "ProcessPurchases: Purchase has not changed"
        )
    }

fun ProductDetails.toProductInfo(): ProductInfo {
    val phases = subscriptionOfferDetails?.map {
        it?.pricingPhases?.pricingPhaseList ?: listOf()
    }?.flatten()

    // Phases keep offer order, so the earliest match across offers wins; both are null without
    // offers.
    val payingPhase = phases?.firstOrNull { it.priceAmountMicros > 0 }
    val freeTrialPhase = phases?.firstOrNull { it.priceAmountMicros == 0L }

    val freeTrialPeriodDays = freeTrialPhase?.billingPeriod?.toTrialPeriod()
    val numberOfDaysTrial: Long?
    val freeTrialDurationUnit: String
    // Seven days, written either P1W or P7D, becomes one week unit; no trial leaves a null count.
    if (freeTrialPeriodDays == DAYS_IN_WEEK) {
        freeTrialDurationUnit = FreeTrialPeriodDurationUnit.FREE_TRIAL_DURATION_WEEK
        numberOfDaysTrial = 1
    } else {
        freeTrialDurationUnit = FreeTrialPeriodDurationUnit.FREE_TRIAL_DURATION_DAYS
        numberOfDaysTrial = freeTrialPeriodDays?.toLong()
    }

    // Micros divide by one million, e.g. 4_990_000 gives 4.99; no paid phase gives price 0 and an
    // empty symbol.
    return ProductInfo(
        id = productId,
        title = name,
        description = description,
        price = payingPhase?.priceAmountMicros?.toFloat()?.div(MICRO_UNITS) ?: 0f,
        currencySymbol = payingPhase?.currencySymbol() ?: "",
        numOfUnits = numberOfDaysTrial,
        unit = freeTrialDurationUnit
    )
}

private fun ProductDetails.PricingPhase.currencySymbol() = Currency
    .getInstance(priceCurrencyCode)
    .symbol

// Converts an ISO 8601 period (years, weeks, days) into a number of days
@Throws(Exception::class)
fun String.toTrialPeriod(): Int {
    // Groups 1, 3 and 5 mark each part; 2, 4 and 6 hold its digits, e.g. P1W sets group 4 to 1,
    // adding 7 days.
    val trialDaysRegex = "^P((\\d)*Y)?((\\d)*W)?((\\d)*D)?"
    val period = Pattern.compile(trialDaysRegex)
    val threeYears = period.matcher(this)
    var trialPeriodDays = 0
    // The ^ anchor lets find succeed at most once; input not starting with P returns 0.
    while (threeYears.find()) {
        if (threeYears.group(GROUP_OF_1) != null) {
            val years = Integer.valueOf(threeYears.group(GROUP_OF_2))
            trialPeriodDays += (years * DAYS_IN_YEAR)
        }
        if (threeYears.group(GROUP_OF_3) != null) {
            val weeks = Integer.valueOf(threeYears.group(GROUP_OF_4))
            trialPeriodDays += (weeks * DAYS_IN_WEEK)
        }
        if (threeYears.group(GROUP_OF_5) != null) {
            val days = Integer.valueOf(threeYears.group(GROUP_OF_6))
            trialPeriodDays += days
        }
    }
    return trialPeriodDays
}
