/*
 * Stores a Number as a serializable pair of a type tag and its text form. Reading it back parses
 * the text according to the tag, so the boxed type is kept.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class NumberEntity(
    val type: NumberType,
    val value: String,
)

fun Number.toNumberEntity(): NumberEntity {
    val type = when (this) {
        is Double -> NumberType.DOUBLE
        is Float -> NumberType.FLOAT
        is Int -> NumberType.INT
        is Long -> NumberType.LONG
        is Short -> NumberType.SHORT
        else -> NumberType.BYTE
    }
    /**
     * The text comes from toString and is parsed back by toNumber; for example, 3.0f becomes FLOAT
     * with "3.0" and returns as 3.0f.
     */
    return NumberEntity(type, toString())
}

/**
 * String parsing throws NumberFormatException if the value does not parse for its tagged type.
 */
fun NumberEntity.toNumber(): Number {
    val number = when (type) {
        NumberType.DOUBLE -> value.toDouble()
        NumberType.FLOAT -> value.toFloat()
        NumberType.INT -> value.toInt()
        NumberType.LONG -> value.toLong()
        NumberType.SHORT -> value.toShort()
        else -> value.toByte()
    }
    return number
}
