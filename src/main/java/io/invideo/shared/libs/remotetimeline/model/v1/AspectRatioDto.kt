/*
 * Lists five aspect ratios, each serialized by its constant name, so renaming one changes the wire
 * value.
 */
package io.invideo.shared.libs.remotetimeline.model.v1

import kotlinx.serialization.Serializable

@Serializable
enum class AspectRatioDto {
    NINE_BY_SIXTEEN, SIXTEEN_BY_NINE, FOUR_BY_THREE, ONE_BY_ONE, FOUR_BY_FIVE
}
