// Stands in for KorGE/korlibs 3.x (kds): growable ring-buffer deques (TGenDeque, DoubleDeque),
// ShortArrayDeque (a FIFO of shorts) and DoubleArrayList.
package com.soywiz.kds

/**
 * Only a read-only Collection here; kds's TGenDeque is a MutableCollection.
 */
open class TGenDeque<T>(initialCapacity: Int = 16) : Collection<T> {
    private var items = arrayOfNulls<Any?>(maxOf(initialCapacity, 1))
    private var start = 0
    override var size = 0
        protected set

    override fun isEmpty() = size == 0

    private fun grow() {
        if (size < items.size) return
        val copy = arrayOfNulls<Any?>(items.size * 2)
        for (index in 0 until size) copy[index] = items[(start + index) % items.size]
        items = copy
        start = 0
    }

    fun add(item: T) = addLast(item)

    fun addLast(item: T) {
        grow()
        items[(start + size) % items.size] = item
        size++
    }

    fun addFirst(item: T) {
        grow()
        start = (start - 1 + items.size) % items.size
        items[start] = item
        size++
    }

    @Suppress("UNCHECKED_CAST")
    operator fun get(index: Int): T {
        if (index !in 0 until size) throw IndexOutOfBoundsException("$index")
        return items[(start + index) % items.size] as T
    }

    val first: T get() = get(0)
    val last: T get() = get(size - 1)

    fun removeFirst(): T {
        val item = first
        items[start] = null
        start = (start + 1) % items.size
        size--
        return item
    }

    fun removeLast(): T {
        val item = last
        items[(start + size - 1) % items.size] = null
        size--
        return item
    }

    fun clear() {
        items.fill(null)
        start = 0
        size = 0
    }

    override fun contains(element: T) = any { it == element }
    override fun containsAll(elements: Collection<T>) = elements.all { contains(it) }
    override fun iterator(): Iterator<T> = (0 until size).map { get(it) }.iterator()
}

class DoubleDeque(initialCapacity: Int = 16) : TGenDeque<Double>(initialCapacity) {
    fun sum(): Double = fold(0.0) { acc, value -> acc + value }
}

class ShortArrayDeque(initialBits: Int = 10) {
    private var buffer = ShortArray(1 shl initialBits)
    private var readPosition = 0
    private var written = 0

    val availableRead: Int get() = written
    val hasMoreToRead: Boolean get() = written > 0

    fun writeOne(value: Short) {
        if (written == buffer.size) {
            val copy = ShortArray(buffer.size * 2)
            for (index in 0 until written) copy[index] = buffer[(readPosition + index) % buffer.size]
            buffer = copy
            readPosition = 0
        }
        buffer[(readPosition + written) % buffer.size] = value
        written++
    }

    fun write(data: ShortArray, offset: Int = 0, size: Int = data.size - offset) {
        for (index in offset until offset + size) writeOne(data[index])
    }

    /** Reads up to [size] values into [out] at [offset]; returns how many were read. */
    fun read(out: ShortArray, offset: Int = 0, size: Int = out.size - offset): Int {
        val count = minOf(size, written)
        for (index in 0 until count) out[offset + index] = buffer[(readPosition + index) % buffer.size]
        readPosition = (readPosition + count) % buffer.size
        written -= count
        return count
    }

    fun clear() {
        readPosition = 0
        written = 0
    }
}

/**
 * A Collection here, with no indexOf or subList; kds's DoubleArrayList is a List.
 */
class DoubleArrayList(capacity: Int = 7) : Collection<Double> {
    private var data = DoubleArray(maxOf(capacity, 1))
    override var size = 0
        private set

    override fun isEmpty() = size == 0

    fun add(value: Double) {
        if (size == data.size) data = data.copyOf(data.size * 2)
        data[size++] = value
    }

    operator fun get(index: Int): Double {
        if (index !in 0 until size) throw IndexOutOfBoundsException("$index")
        return data[index]
    }

    operator fun set(index: Int, value: Double) {
        if (index !in 0 until size) throw IndexOutOfBoundsException("$index")
        data[index] = value
    }

    fun removeAt(index: Int): Double {
        val value = get(index)
        data.copyInto(data, index, index + 1, size)
        size--
        return value
    }

    fun clear() {
        size = 0
    }

    override fun contains(element: Double) = (0 until size).any { data[it] == element }
    override fun containsAll(elements: Collection<Double>) = elements.all { contains(it) }
    override fun iterator(): Iterator<Double> = data.copyOf(size).iterator()
}
