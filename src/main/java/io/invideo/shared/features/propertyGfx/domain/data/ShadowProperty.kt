/*
 * Value holder for shadow opacity, blur, angle and distance.
 */
package io.invideo.shared.features.propertyGfx.domain.data

data class ShadowProperty(val opacity: Float, val blur: Float, val angle: Float, val distance: Float)
