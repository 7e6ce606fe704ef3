/*
 * A serializable pair of display text and its action string.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.Serializable

@Serializable
public data class CategoryAction(
    val actionText: String,
    val action: String,
)
