package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes Double values to/from their string representations */
internal object DoubleSerializer : TagSerializer<Double> {
    override fun encodeToString(value: Double): String = value.toString()

    /**
     * Throws NumberFormatException on malformed text; toString forms such as "NaN" or "Infinity"
     * parse back.
     */
    override fun decodeFromString(value: String): Double = value.toDouble()
}
