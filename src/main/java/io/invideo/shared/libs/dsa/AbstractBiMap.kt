/*
 * Keeps a bidirectional map consistent by sending every write through forcePut, which clears stale
 * pairs in both directions before binding; put adds the uniqueness check, putAll repeats put, and
 * each read goes to whichever map answers it directly.
 */
package io.invideo.shared.libs.dsa

import java.util.Collections

/**
 * A [MutableBiMap] kept in two maps, key to value and value to key. The inverse shares both maps,
 * so a change through either side shows in the other. The key, value and entry views are
 * read-only; changes go through the map's own methods.
 */
abstract class AbstractBiMap<K, V>(
    private val direct: MutableMap<K, V>,
    private val reverse: MutableMap<V, K>
) : MutableBiMap<K, V> {

    /**
     * Built once on first use; its own inverse is a new wrapper over the same two maps, not this
     * object.
     */
    override val inverse: MutableBiMap<V, K> by lazy {
        object : AbstractBiMap<V, K>(reverse, direct) {}
    }

    override val size: Int get() = direct.size

    override fun isEmpty(): Boolean = direct.isEmpty()

    override fun containsKey(key: K): Boolean = direct.containsKey(key)

    /**
     * Answered by a key lookup in the reverse map rather than a scan of the values.
     */
    override fun containsValue(value: V): Boolean = reverse.containsKey(value)

    override fun get(key: K): V? = direct[key]

    /**
     * A value already bound to another key is refused; use forcePut to move it.
     */
    override fun put(key: K, value: V): V? {
        val boundKey = reverse[value]
        // Rebinding a key to the value it already has passes, e.g. put(a, 1) twice; put(b, 1)
        // after that throws IllegalArgumentException.
        require(!reverse.containsKey(value) || boundKey == key) { "value already bound to $boundKey" }
        return forcePut(key, value)
    }

    /**
     * Drops any other key bound to value, then binds key to value.
     */
    override fun forcePut(key: K, value: V): V? {
        // With {a=1, b=2}, forcePut(a, 2) drops b here, then unbinds 1 from a, leaving {a=2} and
        // returning 1; the stale reverse entry for value is overwritten below.
        if (reverse.containsKey(value)) direct.remove(reverse.getValue(value))
        val oldValue = if (direct.containsKey(key)) direct[key] else null
        // Removes the old value's reverse entry so it no longer points at key.
        if (direct.containsKey(key)) reverse.remove(direct.getValue(key))
        direct[key] = value
        reverse[value] = key
        return oldValue
    }

    override fun remove(key: K): V? {
        if (!direct.containsKey(key)) return null
        val value = direct.remove(key)
        @Suppress("UNCHECKED_CAST")
        reverse.remove(value as V)
        return value
    }

    override fun putAll(from: Map<out K, V>) {
        // Each entry goes through put, so a duplicate value throws part-way and the entries before
        // it stay applied.
        from.forEach { (key, value) -> put(key, value) }
    }

    override fun clear() {
        direct.clear()
        reverse.clear()
    }

    /**
     * Read-only views over the live maps: they show later changes, but adding or removing through
     * them throws UnsupportedOperationException.
     */
    override val keys: MutableSet<K> get() = Collections.unmodifiableSet(direct.keys)

    override val values: MutableSet<V> get() = Collections.unmodifiableSet(reverse.keys)

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = Collections.unmodifiableMap(direct).entries

    /**
     * Equality and hash follow the direct map alone, so this equals any Map with the same entries.
     */
    override fun equals(other: Any?): Boolean = direct == other

    override fun hashCode(): Int = direct.hashCode()

    override fun toString(): String = direct.toString()
}
