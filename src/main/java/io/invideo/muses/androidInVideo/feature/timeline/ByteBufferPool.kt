package io.invideo.muses.androidInVideo.feature.timeline

import java.nio.ByteBuffer

/**
 * Pool of ByteBuffers. An empty pool allocates a new buffer of bufferSize. Returned buffers are
 * kept whatever their size, and the pool never shrinks.
 */
internal class ByteBufferPool(private val bufferSize: Int) {

    private val bufferPool = ArrayDeque<ByteBuffer>()

    fun isAvailable() = bufferPool.isNotEmpty()

    fun requestBuffer(): ByteBuffer {
        // bufferPool.removeFirstOrNull() returns the first object in the pool and removes it
        return bufferPool.removeFirstOrNull() ?: ByteBuffer.allocate(bufferSize)
    }

    fun returnBuffer(buffer: ByteBuffer) {
        // clear() resets position and limit only. The old bytes stay in the buffer.
        buffer.clear()
        //add the object to the end of the pool
        bufferPool.addLast(buffer)
    }

    fun poolCapacity(): Int {
        return bufferPool.size
    }
}
