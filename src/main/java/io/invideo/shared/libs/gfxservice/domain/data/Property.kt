/*
 * Contract for adjustable properties: a display name and a float range wrapper.
 */
package io.invideo.shared.libs.gfxservice.domain.data

interface Property {
    val propName: String
    val range: ClosedFloatRangeWrapper
}
