package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes Int values to/from their string representations */
internal object IntSerializer : TagSerializer<Int> {
    override fun encodeToString(value: Int): String = value.toString()

    /**
     * Throws NumberFormatException on non-integers or values outside Int range, e.g. "2147483648".
     */
    override fun decodeFromString(value: String): Int = value.toInt()
}
