/*
 * Holds the current subscription's details as plain fields, mostly preformatted strings, along
 * with the upgrade details, an includes-access list, and the flags showNextRenewalDate,
 * isIapLinked and isFreeUser.
 */
package io.invideo.shared.features.subscription.domain.data

public data class CurrentSubscriptionDetailsResponse(
    public val purchaseId: String,
    public val title: String,
    public val plan: String,
    public val includesAccessTo: List<String>,
    public val upgradeDetails: UpgradeDetails,
    public val purchaseDate: String,
    public val showNextRenewalDate: Boolean,
    public val nextRenewalDate: String,
    public val currentPaymentSource: String,
    public val duration: String,
    public val status: String,
    public val isIapLinked: Boolean,
    public val isFreeUser: Boolean,
)
