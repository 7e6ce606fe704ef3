/*
 * Keeps a bounded key-value cache in which each value has a weight from sizeOf. A HashMap holds
 * the entries and a LinkedHashSet records access order, least recently used first. put and get
 * move a key to the end of that order, and put adds the value's weight before calling trimToSize.
 * trimToSize evicts from the front until the total weight fits maxCacheSize. Evicted, removed and
 * cleared entries are passed to onRemove.
 */
package io.invideo.shared.libs.dsa

class LRUCache<K, V>(
    private val maxCacheSize: Int,
    private val onRemove: (Map.Entry<K, V>) -> Unit = {},
    private val sizeOf: (V) -> Int = { 1 }
) {

    // Reports the total weight of the cached values as measured by sizeOf
    var size: Int = 0
        get() = sizeInBytes
    // Running sum of sizeOf over all cached values, kept up to date by put, remove, trimToSize and
    // clear.
    var sizeInBytes: Int = 0

    data class CacheEntry<K, V>(val v: V, val k: K)

    private val cacheMap = HashMap<K, CacheEntry<K, V>>()

    // Keys in access order, least recently used first
    private val cacheList = LinkedHashSet<K>()

    class LruEntry<K, V>(
        override val key: K,
        override val value: V
    ) : Map.Entry<K, V> {
        override fun toString(): String {
            return "LruEntry(key=$key, value=$value)"
        }
    }

    // Returns the previous value only when it is not equal to the new one, and returns null for a
    // new key. For example, with maxCacheSize 2 and the default weight of 1, putting a, b and then
    // c brings the total to 3, so a is evicted and handed to onRemove.
    fun put(key: K, value: V): V? {
        var oldVal: V? = null
        withLock {
            if (cacheMap.containsKey(key)) {
                val entry = cacheMap.getValue(key)
                if (value != entry.v) {
                    oldVal = entry.v
                }
                // A LinkedHashSet keeps a key's first position when it is added again, so the key
                // must be removed and re-added to become most recently used.
                cacheList.remove(entry.k)
                cacheList.add(entry.k)
            } else {
                cacheList.add(key)
            }
            // Replacing an entry subtracts the old weight so that each key is counted once. An old
            // weight of 3 and a new weight of 5 give a net change of +2.
            cacheMap.put(key, CacheEntry(value, key))?.let {
                sizeInBytes -= sizeOf(it.v)
            }
            this.sizeInBytes += this.sizeOf(value)
            this.trimToSize(maxCacheSize)
        }
        return oldVal
    }


    operator fun set(key: K, value: V) {
        put(key, value)
    }

    // onRemove is called only if the key was present, and only after the map, the access order and
    // the weight have been updated.
    fun remove(key: K): V? {
        val removedEntry = withLock {
            val oldEntry = cacheMap.remove(key)
            var e: LruEntry<K, V>? = null
            if (oldEntry != null) {
                cacheList.remove(key)
                sizeInBytes -= sizeOf(oldEntry.v)
                e = LruEntry(key, oldEntry.v)
            }
            e
        }
        removedEntry?.let {
            onRemove(it)
        }
        return removedEntry?.value
    }

    fun getEntries(): Set<Map.Entry<K, V>> {
        return withLock {
            this.internalAll()
        }
    }

    fun clear() {
        this.sizeInBytes = 0
        withLock {
            // The entries are collected before the collections are cleared, so onRemove still gets
            // one call per former entry.
            val allEntries = internalAll()
            cacheMap.clear()
            cacheList.clear()
            allEntries.forEach(onRemove)
        }
    }


    // A hit moves the key to the most recently used end. A miss returns null and leaves the order
    // unchanged.
    operator fun get(key: K): V? {
        var v: V? = null
        withLock {
            val cacheEntry = cacheMap[key]
            cacheEntry?.let {
                cacheList.remove(key)
                cacheList.add(key)
                v = it.v
            }
        }
        return v
    }

    // Reads the map only, so the access order is not touched.
    fun exists(key: K): Boolean {
        return cacheMap[key] != null
    }

    // The `!!` depends on every key in cacheList also being present in cacheMap. The result is a
    // HashSet, so it does not keep access order.
    private fun internalAll(): HashSet<Map.Entry<K, V>> {
        val createList = HashSet<Map.Entry<K, V>>(cacheList.size)
        this.cacheList.iterator().forEach { key ->
            val v = cacheMap[key]!!
            createList.add(LruEntry(key, v.v))
        }
        return createList
    }

    private inline fun <T> withLock(proc: () -> T): T = proc()

    internal fun printDebug() {
        println("CACHELIST")
        cacheList.forEach {
            println(it)
        }
        println("CACHEMAP")
        cacheMap.entries.forEach {
            println(it)
        }
    }

    // Evicts least recently used keys until the weight is at most maxSize. It throws if the total
    // goes negative, or is nonzero while the map is empty, which means sizeOf gave different
    // weights for the same value.
    fun trimToSize(maxSize: Int) {
        while (true) {
            if (size < 0 || (cacheMap.isEmpty() && size != 0)) {
                throw IllegalStateException(
                    "LRUCache.sizeOf() is reporting inconsistent results!"
                )
            }

            if (size <= maxSize) {
                break
            }

            val k = cacheList.elementAt(0)
            cacheList.remove(k)
            val toRemove = cacheMap.remove(k)
            toRemove?.let {
                sizeInBytes -= sizeOf(it.v)
                onRemove(LruEntry(k, it.v))
            }
        }
    }

    fun containsKey(key: K): Boolean {
        return exists(key)
    }

    fun containsValue(value: V): Boolean {
        return this.values.contains(value)
    }

    // Checks the total weight, not the number of entries.
    fun isEmpty(): Boolean {
        return size == 0
    }

    val keys: Set<K>
        get() {
            val allEntries = getEntries()
            return allEntries.map {
                it.key
            }.toSet()
        }

    val values: Collection<V>
        get() {
            val allEntries = getEntries()
            // Values are collected into a set, so equal values stored under different keys appear
            // once.
            return allEntries.map {
                it.value
            }.toSet()
        }
}
