/*
 * Defines serializable values as a sealed hierarchy: float vectors with one to four components,
 * which can flatten themselves into a FloatArray, and a texture value holding a PathEntity. Each
 * SerialName string is the type tag written into serialized data, so renaming one stops older data
 * from decoding.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ValueEntity {
    @Serializable
    @SerialName("FloatValue")
    sealed class FloatValueEntity : ValueEntity() {
        @Serializable
        @SerialName("FloatValue.Float1")
        data class Float1(val f: Float) : FloatValueEntity() {
            override fun toArray(): FloatArray = floatArrayOf(f)
        }

        @Serializable
        @SerialName("FloatValue.Float2")
        data class Float2(val f1: Float, val f2: Float) : FloatValueEntity() {
            override fun toArray(): FloatArray = floatArrayOf(f1, f2)
        }

        @Serializable
        @SerialName("FloatValue.Float3")
        data class Float3(val f1: Float, val f2: Float, val f3: Float) : FloatValueEntity() {
            override fun toArray(): FloatArray = floatArrayOf(f1, f2, f3)
        }

        @Serializable
        @SerialName("FloatValue.Float4")
        data class Float4(val f1: Float, val f2: Float, val f3: Float, val f4: Float) :
            FloatValueEntity() {
            override fun toArray(): FloatArray = floatArrayOf(f1, f2, f3, f4)
        }

        /**
         * Returns the components in declaration order, so the array length matches the subclass,
         * from 1 for Float1 to 4 for Float4.
         */
        abstract fun toArray(): FloatArray
    }

    @Serializable
    @SerialName("TextureValue")
    data class TextureValueEntity(val imgPath: PathEntity) : ValueEntity()
}
