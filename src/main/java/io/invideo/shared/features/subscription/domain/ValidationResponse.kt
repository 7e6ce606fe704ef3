/*
 * Holds the result of a validation step, recording whether validation was skipped.
 */
package io.invideo.shared.features.subscription.domain

data class ValidationResponse(
    val wasValidationSkipped: Boolean,
)
