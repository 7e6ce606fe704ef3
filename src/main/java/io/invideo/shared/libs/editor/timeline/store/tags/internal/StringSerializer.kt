package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes String values to/from themselves */
internal object StringSerializer : TagSerializer<String> {
    /**
     * Identity in both directions, so any string, including empty, round-trips unchanged.
     */
    override fun decodeFromString(value: String) = value
    override fun encodeToString(value: String) = value
}
