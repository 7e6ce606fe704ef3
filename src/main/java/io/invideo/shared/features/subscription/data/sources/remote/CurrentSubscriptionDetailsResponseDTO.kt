/*
 * Carries a purchase's details as decoded from JSON by kotlinx.serialization, each property bound
 * through @SerialName to a snake_case key, with nested upgrade data held in UpgradeDetailsDTO.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default or a nullable type, so decoding fails when any key is missing or null;
 * dates, duration and status stay raw strings here.
 */
@Serializable
data class CurrentSubscriptionDetailsResponseDTO(
    @SerialName("purchase_id")
    val purchaseId: String,
    @SerialName("title")
    val title: String,
    @SerialName("plan")
    val plan: String,
    @SerialName("includes_access_to")
    val includesAccessTo: List<String>,
    @SerialName("upgrade_details")
    val upgradeDetails: UpgradeDetailsDTO,
    @SerialName("purchase_date")
    val purchaseDate: String,
    @SerialName("show_next_renewal_date")
    val showNextRenewalDate: Boolean,
    @SerialName("next_renewal_date")
    val nextRenewalDate: String,
    @SerialName("current_payment_source")
    val currentPaymentSource: String,
    @SerialName("duration")
    val duration: String,
    @SerialName("status")
    val status: String,
    @SerialName("is_iap_linked")
    val isIapLinked: Boolean,
    @SerialName("is_free_user")
    val isFreeUser: Boolean,
)
