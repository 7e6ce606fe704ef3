package io.invideo.shared.features.subscription.telemetry

import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

/**
 * As a data class with one property, two instances are equal exactly when their analytics objects
 * are equal.
 */
data class SubscriptionTelemetry(private val analytics: EventAnalytics) {

    /**
     * source : The source screen for triggering the paywall screen.
     */
    fun eventTriggerPaywall(source: SubscriptionSource) {
        analytics.log(Event.TriggerPaywall(getAnalyticsParams(source)))
    }

    /**
     * Logs the source as given, with no mapping or lowercasing. Callers must pass the same text as
     * the enum labels (e.g. "Home screen") for both overloads to group under one value.
     */
    fun eventTriggerPaywall(source: String) {
        analytics.log(Event.TriggerPaywall(source))
    }

    /**
     * The when has no else branch, so every SubscriptionSource must have a label here or the build
     * fails. Labels are logged as written, mixed case included, unlike plan and gateway, which are
     * lowercased.
     */
    private fun getAnalyticsParams(source: SubscriptionSource): String {
        return when (source) {
            SubscriptionSource.ONBOARDING -> "Onboarding"
            SubscriptionSource.PROJECT_OPEN -> "Project open"
            SubscriptionSource.SETTINGS -> "Settings"
            SubscriptionSource.HOME_SCREEN -> "Home screen"
            SubscriptionSource.EDITOR_PRO_BUTTON -> "Editor Pro Button"
            SubscriptionSource.EDITOR_PRO_FEATURE -> "Editor Pro Feature"
            SubscriptionSource.MEDIA_EDITING_PROPERTIES -> "Media editing Properties"
            SubscriptionSource.PIP -> "PiP"
            SubscriptionSource.TEXT -> "Text"
            SubscriptionSource.EXPORT -> "Export"
            SubscriptionSource.MUSIC -> "Music"
            SubscriptionSource.NEW_SESSION -> "New Session"
            SubscriptionSource.PROJECT_CREATE -> "Project Create"
            SubscriptionSource.SHARE_PRO_BUTTON -> "Share Pro Button"
            SubscriptionSource.WATERMARK_CANVAS -> "Watermark Canvas"
            SubscriptionSource.DEEPLINK -> "Deeplink"
        }
    }

    /**
     * plan : "1 week" when trial only / "annual" when subscription only
     * gateway : Title key of the payment gateway  */
    fun eventTapStartFreeTrialFilmr(plan: String, gateWay: String) {
        // Plan and gateway are lowercased so that "Annual" and "annual" log as one value.
        // String.lowercase() uses the invariant locale, so the result does not depend on the
        // device language.
        analytics.log(Event.TapStartFreeTrialFilmr(plan.lowercase(), gateWay.lowercase()))
    }

    /**
     * amount : Trial currency price  */
    private fun eventFreeTrialSuccessFilmr(
        amount: Double,
        currencyCode: String,
        plan: String,
        gateWay: String
    ) {
        analytics.log(
            Event.FreeTrialSuccessFilmr(
                amount,
                currencyCode,
                plan.lowercase(),
                gateWay.lowercase()
            )
        )
    }

    /**
     * plan : '1 week' for trial / 'annual' for subscription
     * gateway : Title key of payment gateway  */
    fun eventFreeTrialFailFilmr(plan: String, gateWay: String) {
        analytics.log(Event.FreeTrialFailFilmr(plan.lowercase(), gateWay.lowercase()))
    }

    /**
     * plan : "1 week" for trial / "annual" for subscription
     * gateway : Title key of payment gateway  */
    fun eventTapSubscriptionFilmr(plan: String, gateWay: String) {
        analytics.log(Event.TapSubscriptionFilmr(plan.lowercase(), gateWay.lowercase()))
    }

    /**
     * plan : "1 week" for trial / "annual" for subscription
     * gateway : Title key of payment gateway  */
    fun trackTapEvent(plan: String, gateWay: String, isSubscribe: Boolean) {
        // True logs a subscription tap; false logs a free trial start.
        if (isSubscribe) eventTapSubscriptionFilmr(plan, gateWay) else eventTapStartFreeTrialFilmr(
            plan,
            gateWay
        )
    }

    /**
     * plan : '1 week' for trial / 'annual' for subscription
     * gateway : Title key of payment gateway
     * amount : Trial/subscription price
     * currencyCode : Currency code of the purchase  */
    fun trackPurchaseSuccess(
        amount: Double,
        currencyCode: String,
        plan: String,
        gateWay: String,
        isSubscribe: Boolean
    ) {
        // Same split as trackTapEvent. Amount and currencyCode pass through unchanged; only plan
        // and gateway are lowercased.
        if (isSubscribe) eventStartSubscriptionFilmr(
            amount,
            currencyCode,
            plan,
            gateWay
        ) else eventFreeTrialSuccessFilmr(amount, currencyCode, plan, gateWay)
    }

    /**
     * plan : '1 week' for trial / 'annual' for subscription
     * gateway : Title key of payment gateway  */
    fun trackPurchaseFailure(plan: String, gateWay: String, isSubscribe: Boolean) {
        // Routing mirrors trackPurchaseSuccess. A flow must pass the same isSubscribe to both so
        // that success and failure land on the matching trial or subscription events.
        if (isSubscribe) eventSubscriptionFailFilmr(plan, gateWay) else eventFreeTrialFailFilmr(
            plan,
            gateWay
        )
    }

    /**
     * plan : 'annual'
     * gateway : Title key of payment gateway
     * amount : Subscription price
     * currencyCode : Currency code of the purchase  */
    private fun eventStartSubscriptionFilmr(
        amount: Double,
        currencyCode: String,
        plan: String,
        gateWay: String
    ) {
        analytics.log(
            Event.StartSubscriptionFilmr(
                amount,
                currencyCode,
                plan.lowercase(),
                gateWay.lowercase()
            )
        )
    }

    /**
     * plan : '1 week' for trial / 'annual' for subscription
     * gateway : Title key of payment gateway
     */
    fun eventSubscriptionFailFilmr(plan: String, gateWay: String) {
        analytics.log(Event.SubscriptionFailFilmr(plan.lowercase(), gateWay.lowercase()))
    }

    /**
     * plan : '1 week' for trial / 'annual' for subscription
     * gateway : Title key of payment gateway
     */
    fun eventUpgradeSubscriptionFilmr(plan: String, gateWay: String) {
        analytics.log(Event.UpgradeSubscriptionFilmr(plan.lowercase(), gateWay.lowercase()))
    }

    /**
     * gateway : Title key of payment gateway
     */
    fun eventTapSeeFeatures(gateWay: String) {
        analytics.log(Event.SeeFeaturesFilmr(gateWay.lowercase()))
    }

    fun eventExperimentSwitchPlan(plan: String, gateWay: String) {
        analytics.log(Event.SwitchPlanFilmr(plan.lowercase(), gateWay.lowercase()))
    }
}
