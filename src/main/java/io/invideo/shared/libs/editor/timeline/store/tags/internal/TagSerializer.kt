package io.invideo.shared.libs.editor.timeline.store.tags.internal

/**
 * Interface for serializing and deserializing tag values to/from strings
 *
 * @param T The type of value being serialized/deserialized
 */
interface TagSerializer<T> {
    /**
     * Deserializes a string value back into its original type
     *
     * @param value The string value to deserialize
     * @return The deserialized value
     */
    fun decodeFromString(value: String): T

    /**
     * Serializes a value into its string representation for storage
     *
     * @param value The value to serialize
     * @return The string representation of the value
     */
    fun encodeToString(value: T): String
}
