package io.invideo.shared.libs.graphics.rendernode.animation

/**
 * Marker interface for properties of a render node that can be animated.
 */
sealed interface Prop<T>
