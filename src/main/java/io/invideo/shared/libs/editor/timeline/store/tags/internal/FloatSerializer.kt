package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes Float values to/from their string representations */
internal object FloatSerializer : TagSerializer<Float> {
    override fun encodeToString(value: Float): String = value.toString()

    /**
     * Throws NumberFormatException on malformed text; toString forms such as "NaN" parse back.
     */
    override fun decodeFromString(value: String): Float = value.toFloat()
}
