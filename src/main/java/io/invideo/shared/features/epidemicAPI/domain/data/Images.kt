/*
 * Image references for one track: a default plus four size variants.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class Images(
    val default: String,
    val sizeS: String,
    val sizeXS: String,
    val sizeL: String,
    val sizeM: String,
)
