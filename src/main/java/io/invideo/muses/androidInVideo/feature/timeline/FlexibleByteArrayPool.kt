/*
 * Pools byte arrays of one current size: a request reuses a pooled array or allocates one of that
 * size, a return keeps only arrays of that size, and a resize empties the pool.
 */
package io.invideo.muses.androidInVideo.feature.timeline

internal class FlexibleByteArrayPool {

    private var arraySize: Int = 0
    private val byteArrayPool = ArrayDeque<ByteArray>()

    fun requestByteArray(): ByteArray {
        return byteArrayPool.removeFirstOrNull() ?: ByteArray(arraySize)
    }

    fun returnArray(byteArray: ByteArray) {
        if (byteArray.size == arraySize) {
            byteArrayPool.addLast(byteArray)
        }
    }

    fun changeBufferPoolSize(newSize: Int) {
        if (arraySize == newSize) return
        byteArrayPool.clear()
        arraySize = newSize
    }
}
