// Stands in for KorGE/korlibs 3.x (korio.lang): Closeable, Cancellable, charsets and the
// out-of-bounds exception.
package com.soywiz.korio.lang

fun interface Closeable {
    fun close()

    companion object {
        operator fun invoke(vararg closeables: Closeable): Closeable = Closeable { closeables.forEach { it.close() } }
    }
}

fun interface Cancellable {
    fun cancel(e: Throwable)

    companion object {
        operator fun invoke(vararg cancellables: Cancellable): Cancellable = Cancellable { e -> cancellables.forEach { it.cancel(e) } }
    }
}

class CancelException(message: String = "cancelled") : kotlin.coroutines.cancellation.CancellationException(message)

fun Cancellable.cancel() = cancel(CancelException())

fun Closeable.cancellable() = Cancellable { close() }
fun Cancellable.closeable() = Closeable { cancel() }

class OutOfBoundsException(index: Int = -1, msg: String = "Out of bounds") : IndexOutOfBoundsException("$msg: $index")

object Charsets {
    val UTF8: java.nio.charset.Charset = kotlin.text.Charsets.UTF_8
    val LATIN1: java.nio.charset.Charset = kotlin.text.Charsets.ISO_8859_1
}

fun ByteArray.toString(charset: java.nio.charset.Charset): String = String(this, charset)
