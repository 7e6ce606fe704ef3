/*
 * Serializable storage model for a GIF timeline node, stored under the "Gif" tag as a NodeEntity
 * subtype, with a nested sealed type for loop behaviour.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the stored data has no speed field, it decodes as 1f.
 */
@Serializable
@SerialName("Gif")
data class GifEntity(
    val path: PathEntity,
    val size: SizeEntity,
    val fitType: FitTypesEntity,
    val playStartTime: Long,
    val playDuration: Long,
    val loop: LoopEntity,
    val speed: Float = 1f,
    val mediaSize: SizeEntity,
) : NodeEntity() {

    /**
     * Loop mode is stored as one of three tagged cases.
     */
    @Serializable
    sealed class LoopEntity {

        @Serializable
        @SerialName("Fixed")
        data class Fixed(
            val count: Int,
        ) : LoopEntity()

        /**
         * Forever and Intrinsic hold no data, so each is a singleton object.
         */
        @Serializable
        @SerialName("Forever")
        object Forever : LoopEntity()

        @Serializable
        @SerialName("Intrinsic")
        object Intrinsic : LoopEntity()
    }
}
