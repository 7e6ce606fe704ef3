package io.invideo.shared.libs.editor.timeline.store.tags.internal

import kotlin.reflect.KClass

/**
 * Creates a [TagSerializer] instance for the specified type [T]
 *
 * Supports primitive types and String automatically. For enum types, use [enumTagSerializer] instead
 *
 * @throws UnsupportedOperationException if called with an enum type or unsupported complex type
 */
inline fun <reified T : Any> tagSerializer(): TagSerializer<T> = tagSerializer(T::class)

/** Creates a tag serializer for the given Kotlin class type */
@Suppress("UNCHECKED_CAST")
fun <T> tagSerializer(kClass: KClass<T & Any>): TagSerializer<T> {
    // Suppress: code already checks for types
    return when (kClass) {
        // Matches by exact class equality, and the cast below is unchecked, so the chosen
        // serializer must handle T.
        String::class -> StringSerializer
        Boolean::class -> BooleanSerializer
        Int::class -> IntSerializer
        Long::class -> LongSerializer
        Float::class -> FloatSerializer
        Double::class -> DoubleSerializer
        Enum::class -> throw UnsupportedOperationException("Use enumTagSerializer instead")
        else -> throw UnsupportedOperationException("Complex objects are prohibited")
    } as TagSerializer<T>
}

/**
 * Creates a [TagSerializer] for enum types that implement [Keyed]
 *
 * @param E Enum type implementing [Keyed]
 */
inline fun <reified E> enumTagSerializer(): TagSerializer<E> where E : Enum<E>, E : Keyed =
    enumTagSerializer(enumValues<E>())

/** Creates a tag serializer for keyed enum types */
fun <E> enumTagSerializer(values: Array<E>): TagSerializer<E> where E : Enum<E>, E : Keyed =
    KeyedEnumSerializer(values)
