package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes Long values to/from their string representations */
internal object LongSerializer : TagSerializer<Long> {
    override fun encodeToString(value: Long): String = value.toString()

    /**
     * Throws NumberFormatException on non-integers or values outside Long range.
     */
    override fun decodeFromString(value: String): Long = value.toLong()
}
