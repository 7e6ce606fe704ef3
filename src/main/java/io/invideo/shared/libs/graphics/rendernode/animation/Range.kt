/*
 * Holds a generic start and end pair; Animation's companion invoke takes a Range<Number>.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

data class Range<T>(
    val start: T,
    val end: T
)
