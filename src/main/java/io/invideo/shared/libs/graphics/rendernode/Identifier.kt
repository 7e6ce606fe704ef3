/*
 * Identifiers compare by string value, since the private data class Id backs both createNew and
 * from.
 */
package io.invideo.shared.libs.graphics.rendernode

interface Identifier {
    val value: String

    companion object {
        fun createNew(): Identifier = Id(randomUUID())
        fun from(string: String): Identifier = Id(string)
    }

    private data class Id(override val value: String) : Identifier
}
