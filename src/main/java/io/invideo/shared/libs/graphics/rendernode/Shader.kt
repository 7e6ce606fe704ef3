/*
 * Describes a shader by its file path, its keyed uniform values, its shader-property animations,
 * its tags and an identifier. A uniform value is either one to four floats, which toArray flattens
 * into a FloatArray, or a texture image path. The companion adds NONE and a shortcut that builds
 * uniforms from bare keys.
 */
package io.invideo.shared.libs.graphics.rendernode

import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty

data class Shader(
    val filePathLocal: String,
    val uniforms: List<Uniform>,
    val animations: List<Animation<ShaderProperty>>,
    val tags: Tags = emptyTags(),
    val id: Identifier = Identifier.createNew(),
) {
    /**
     * A uniform given only a key gets the value of a single float, 1.0.
     */
    data class Uniform(
        val key: String,
        val value: Value = Value.FloatValue.Float1(1.0f)
    )

    companion object {
        /**
         * NONE has an empty path and no uniforms or animations, and its id is created once, when
         * the companion initializes.
         */
        val NONE = Shader("", emptyList(), emptyList())
        /**
         * Takes bare uniform keys and gives each one the default Float1(1.0f); tags and id keep
         * their defaults.
         */
        operator fun invoke(
            filePathLocal: String,
            uniforms: List<String>,
            animations: List<Animation<ShaderProperty>>,
        ) = Shader(filePathLocal, uniforms.map { Uniform(it) }, animations)
    }

    sealed class Value {

        sealed class FloatValue(): Value() {

            /**
             * Returns the components in declaration order, so the array length equals the arity;
             * for example, Float3(1f, 2f, 3f) gives [1, 2, 3].
             */
            abstract fun toArray(): FloatArray

            data class Float1(val f: Float): FloatValue() {
                override fun toArray() = floatArrayOf(f)
            }
            data class Float2(val f1: Float, val f2: Float): FloatValue() {
                override fun toArray() = floatArrayOf(f1, f2)
            }
            data class Float3(val f1: Float, val f2: Float, val f3: Float): FloatValue() {
                override fun toArray() = floatArrayOf(f1, f2, f3)
            }
            data class Float4(val f1: Float, val f2: Float, val f3: Float, val f4: Float): FloatValue() {
                override fun toArray() = floatArrayOf(f1, f2, f3, f4)
            }
        }
        /**
         * Texture uniforms carry an image path instead of floats and have no toArray.
         */
        data class TextureValue(val imgPathLocal: String): Value()
    }
}
