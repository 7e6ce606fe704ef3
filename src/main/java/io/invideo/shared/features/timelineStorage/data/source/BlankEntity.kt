/*
 * Serializable node named "Blank" in serialized form, holding only a size.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Blank")
data class BlankEntity(
    val sizeEntity: SizeEntity
): NodeEntity()
