/*
 * Groups of modifiable properties: background, shadow and stroke.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class PropertyType {
    BACKGROUND,
    SHADOW,
    STROKE
}
