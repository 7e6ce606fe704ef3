/*
 * Caches byte arrays in an `LRUCache` weighed by byte length, with every entry clipped to one
 * shared entry length. That length is set by `setSampleSize`, and changing it clears the cache.
 * `get` can return a slice chosen as fractions of that length, zero-padding where the stored bytes
 * fall short.
 */
package io.invideo.shared.libs.dsa

class CommonEntrySizeByteArrayCache<KEY>(
        maxCacheSize: Int,
        onRemove: ((Map.Entry<KEY, ByteArray>) -> Unit) = {}) {

    // Stays 0 until `setSampleSize` is called; `put` ignores everything while it is 0 or negative.
    private var sizePerEntry = 0
    private val cache = LRUCache<KEY, ByteArray>(
            maxCacheSize = maxCacheSize,
            onRemove = { onRemove(it) },
            sizeOf = { it.size }
    )

    fun setSampleSize(size: Int) {

        if (sizePerEntry == size)
            return

        // Entries of the old length would break the slicing and fullness math in `get` and
        // `isFull`.
        cache.clear()

        sizePerEntry = size
    }

    fun put(key: KEY, value: ByteArray) {

        if (sizePerEntry <= 0)
            return

        if (value.isEmpty())
            return

        val validValue = when {
            value.size > sizePerEntry -> value.copyOfRange(0, sizePerEntry)
            else -> value
        }

        cache.put(key, validValue)
    }

    fun get(key: KEY, ratioRange: Pair<Double, Double>? = null): ByteArray? {

        var result = cache[key] ?: return null

        if (ratioRange != null) {

            if (ratioRange.first !in 0.0..1.0 ||
                    ratioRange.second !in 0.0..1.0) {

                return result

            }

            // Example: `sizePerEntry` 100 and range (0.2, 0.5) give indices 20..49. A 40-byte
            // entry yields bytes 20..39 plus 10 zero bytes.
            val startIndex = (ratioRange.first * sizePerEntry).toInt()
            var endIndex = (ratioRange.second * sizePerEntry).toInt() - 1

            result = when {
                result.size >= endIndex + 1 -> result.copyOfRange(startIndex, endIndex + 1)

                // The slice starts inside the stored bytes but runs past them, so the shortfall is
                // zero-filled.
                result.size >=  startIndex + 1  -> {

                    val first = result.copyOfRange(startIndex, result.size)
                    val second = ByteArray(endIndex - (result.size - 1))

                    first + second

                }
                else -> ByteArray(endIndex - startIndex + 1)
            }

        }

        return result
    }

    fun isFull(key: KEY): Boolean {

        val entry = cache[key]

        // True only once the stored entry reaches the full entry length.
        return entry != null && entry.size >= sizePerEntry

    }

    fun clear() {
        cache.clear()
    }

}
