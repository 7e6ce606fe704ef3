/*
 * Single-method contract for releasing something; BagOfTags closes such tags when it is cleared.
 */
package io.invideo.coroutines.x.common

interface Closable {
    fun close()
}
