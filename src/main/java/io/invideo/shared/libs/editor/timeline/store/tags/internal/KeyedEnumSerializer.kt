package io.invideo.shared.libs.editor.timeline.store.tags.internal

/**
 * Tag serializer that encodes keyed enum values to/from their string keys
 *
 * @property enumValues The set of possible enum values
 * @param E Enum type that implements Keyed
 */
internal class KeyedEnumSerializer<E>(
    private val enumValues: Array<E>,
) : TagSerializer<E> where E : Enum<E>, E : Keyed {
    override fun encodeToString(value: E): String = value.key

    /**
     * Throws NoSuchElementException for an unknown key; if keys repeat, the first declared
     * constant wins.
     */
    override fun decodeFromString(value: String): E = enumValues.first { it.key == value }
}
