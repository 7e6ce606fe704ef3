/*
 * Holds the two unit labels toProductInfo writes into ProductInfo.unit.
 */
package io.invideo.subscription

object FreeTrialPeriodDurationUnit {
    const val FREE_TRIAL_DURATION_WEEK: String = "Duration Week"
    const val FREE_TRIAL_DURATION_DAYS: String = "Duration Days"
}
