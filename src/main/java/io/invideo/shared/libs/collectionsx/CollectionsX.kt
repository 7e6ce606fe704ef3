package io.invideo.shared.libs.collectionsx

fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}

fun <T> List<T>.mutate(block: MutableList<T>.() -> Unit): List<T> {
    // Always works on a copy, so the receiver list stays unchanged.
    return toMutableList().apply(block)
}

// Replaces the first item whose update yields a different instance; returns null if no item changed.
fun <T> List<T>.updateFirstOrNull(updateItem: T.() -> T): List<T>? {
    forEachIndexed { i, item ->
        val updatedItem = item.updateItem()
        // Compared by identity, so an equal but newly built item still counts as changed.
        if (item !== updatedItem) {
            return this.mutate { this[i] = updatedItem }
        }
    }

    return null
}
