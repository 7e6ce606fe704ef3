/*
 * Factory StaticSnapping1D uses to turn each raw position into an Item.
 */
package io.invideo.shared.libs.snapping

interface ItemBuilder<T> {
    fun createItem(pos: T): Item<T>
}
