// Stands in for KorGE/korlibs 3.x (kds): com.soywiz.kds.TGenDeque, a double-ended queue.
package com.soywiz.kds

open class TGenDeque<E> {
    private val items = ArrayDeque<E>()

    val size: Int get() = items.size
    fun isEmpty(): Boolean = items.isEmpty()

    val first: E get() = items.first()
    val last: E get() = items.last()

    operator fun get(index: Int): E = items[index]

    fun add(element: E): Boolean = items.add(element)
    fun removeFirst(): E = items.removeFirst()
}
