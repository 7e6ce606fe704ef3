// Stand-in for the otaliastudios Transcoder fork (not served): output size resizers.
package com.otaliastudios.transcoder.resize

import android.util.Size

interface Resizer {
    fun getOutputSize(inputSize: Size): Size
}

/** Scales down, keeping the aspect ratio, so the longer side is at most [atMostMajor] and the shorter at most [atMostMinor]. */
class AtMostResizer(private val atMostMajor: Int, private val atMostMinor: Int) : Resizer {
    constructor(atMostSize: Int) : this(atMostSize, atMostSize)

    override fun getOutputSize(inputSize: Size): Size {
        val major = maxOf(inputSize.width, inputSize.height)
        val minor = minOf(inputSize.width, inputSize.height)
        val scale = minOf(1.0, atMostMajor.toDouble() / major, atMostMinor.toDouble() / minor)
        return Size((inputSize.width * scale).toInt().coerceAtLeast(1), (inputSize.height * scale).toInt().coerceAtLeast(1))
    }
}
