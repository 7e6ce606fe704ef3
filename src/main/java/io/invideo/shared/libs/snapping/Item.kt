/*
 * A snap target at a position, reporting its distance to another position.
 */
package io.invideo.shared.libs.snapping

abstract class Item<T>(val pos: T) {
    abstract fun distance(pos: T): T
}
