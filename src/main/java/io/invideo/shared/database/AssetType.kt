/*
 * Six plain constants naming asset kinds, with no serialized names attached.
 */
package io.invideo.shared.database

enum class AssetType {
    EFFECT,

    FILTER,

    MASK,

    FONT,

    PATTERN,

    TRANSITION,
}
