/*
 * Holds snap positions as Items and returns those within threshold of a query, nearest first.
 * Distance and threshold share type T and are compared through Comparable.
 */
package io.invideo.shared.libs.snapping

class StaticSnapping1D<T : Comparable<T>>(
	var threshold: T, // The threshold to decide whether it is a snapping or may not be.
	private val itemBuilder: ItemBuilder<T>
) {
	private val snappingItems = mutableListOf<Item<T>>()

	fun addSnapping(pos: T) {
		snappingItems.add(itemBuilder.createItem(pos))
	}

	fun setSnappingItems(items: List<T>) {
		// The current items are replaced, not appended to.
		snappingItems.clear()
		items.forEach { addSnapping(it) }
	}

	fun getSnappingItems(pos: T): List<Item<T>> {
		return snappingItems.filter { it.distance(pos).let { dist -> dist <= threshold } }
			.sortedBy { it.distance(pos).let { dist -> dist } }
	}

	/**
	 * Null when nothing lies within threshold; equal distances keep insertion order because
	 * sortedBy is stable.
	 */
	fun getClosestSnappingItem(pos: T): Item<T>? = getSnappingItems(pos).let { if (it.isEmpty()) null else it.first() }
}
