package io.invideo.shared.libs.editor.timeline.store.tags.internal

/**
 * Serializes a value into Map<String, String> according to [TypedTag.serializer]
 *
 * @param pairs Pairs of typed tags and their values to serialize
 * @return Map of serialized string key-value pairs
 */
fun createTypedTags(vararg pairs: TagValuePair<*>): Map<String, String> = pairs.associate { toPair(it) }

/**
 * The generic V, captured from a star-projected pair, lets the serializer accept the pair's value.
 * In createTypedTags, a repeated key keeps the last pair.
 */
private fun <V> toPair(pair: TagValuePair<V>): Pair<String, String> =
    pair.typedTag.key to pair.typedTag.serializer.encodeToString(pair.value)

/**
 * Builds a TagValuePair, so the value is type-checked against the tag.
 */
infix fun <A, B : TypedTag<A>> B.to(that: A) = TagValuePair(this, that)

/**
 * Gets the value associated with the given typed tag, or null if not found
 *
 * @param typedTag The tag to retrieve the value for
 * @return The deserialized value or null if not present
 */
fun <V> Map<String, String>.getOrNull(typedTag: TypedTag<V>): V? =
    this[typedTag.key]?.let(typedTag.serializer::decodeFromString)

/**
 * Gets the value associated with the given typed tag
 *
 * @param typedTag The tag to retrieve the value for
 * @return The deserialized value
 * @throws IllegalArgumentException if the tag is not present
 */
operator fun <V> Map<String, String>.get(typedTag: TypedTag<V>): V = requireNotNull(getOrNull(typedTag))

/**
 * Returns a new map; an existing entry for the key is replaced.
 */
fun <V> Map<String, String>.plus(typedTag: TypedTag<V>, value: V): Map<String, String> =
    plus(toPair(typedTag to value))
