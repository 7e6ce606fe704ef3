// Stands in for KorGE/korlibs 3.x (kds): com.soywiz.kds.TGenPriorityQueue, a binary min-heap.
package com.soywiz.kds

class TGenPriorityQueue<E>(val comparator: Comparator<in E>) : Iterable<E> {
    private val heap = ArrayList<E>()

    val size: Int get() = heap.size
    fun isEmpty(): Boolean = heap.isEmpty()

    val head: E get() = heap.firstOrNull() ?: throw NoSuchElementException("Empty queue")

    fun add(element: E): Boolean {
        heap.add(element)
        var index = heap.size - 1
        while (index > 0) {
            val parent = (index - 1) / 2
            if (comparator.compare(heap[index], heap[parent]) >= 0) break
            swap(index, parent)
            index = parent
        }
        return true
    }

    fun removeHead(): E {
        val result = head
        val last = heap.removeAt(heap.size - 1)
        if (heap.isNotEmpty()) {
            heap[0] = last
            var index = 0
            while (true) {
                val left = index * 2 + 1
                val right = left + 1
                var smallest = index
                if (left < heap.size && comparator.compare(heap[left], heap[smallest]) < 0) smallest = left
                if (right < heap.size && comparator.compare(heap[right], heap[smallest]) < 0) smallest = right
                if (smallest == index) break
                swap(index, smallest)
                index = smallest
            }
        }
        return result
    }

    fun clear() = heap.clear()

    /** Visits the elements from the head (smallest first), leaving the queue as it is. */
    override fun iterator(): Iterator<E> = heap.sortedWith(comparator).iterator()

    private fun swap(i: Int, j: Int) {
        val tmp = heap[i]
        heap[i] = heap[j]
        heap[j] = tmp
    }

    companion object {
        operator fun <E : Comparable<E>> invoke(reversed: Boolean = false): TGenPriorityQueue<E> =
            TGenPriorityQueue(if (reversed) reverseOrder() else naturalOrder())
    }
}
