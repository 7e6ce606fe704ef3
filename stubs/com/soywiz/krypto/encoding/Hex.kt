// Stands in for KorGE/korlibs 3.x (krypto): com.soywiz.krypto.encoding hex helpers.
package com.soywiz.krypto.encoding

private const val HEX_DIGITS_LOWER = "0123456789abcdef"

/** Appends the low byte of [value] as two lower-case hex digits. */
fun Appendable.appendHexByte(value: Int) {
    append(HEX_DIGITS_LOWER[(value ushr 4) and 0xF])
    append(HEX_DIGITS_LOWER[value and 0xF])
}
