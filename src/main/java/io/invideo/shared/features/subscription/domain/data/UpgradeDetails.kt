/*
 * Holds whether an upgrade action is offered, its title, and the plan ids eligible for it.
 */
package io.invideo.shared.features.subscription.domain.data

data class UpgradeDetails(
    val actionAvailable: Boolean,
    val actionTitle: String,
    val upgradablePlanIds: List<Int>
)
