package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Tag serializer that encodes Boolean values to/from "true" and "false" */
internal object BooleanSerializer : TagSerializer<Boolean> {
    override fun encodeToString(value: Boolean): String = value.toString()

    /**
     * toBooleanStrict accepts only exactly "true" or "false" and throws IllegalArgumentException
     * for anything else, including "True".
     */
    override fun decodeFromString(value: String): Boolean = value.toBooleanStrict()
}
