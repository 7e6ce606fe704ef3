/*
 * Defines the two editor variants and converts a nullable string into one of them, returning null
 * for any unrecognised value.
 */
package io.invideo.shared.app.domain.data

enum class EditorVariant(val value: String) {
    OLD("old"),
    NEW("new");

    companion object {
        fun getVariant(fromValue: String?): EditorVariant? {
            // Matching is exact and case-sensitive, so "Old", "OLD" or null all give null.
            return when (fromValue) {
                "old" -> OLD
                "new" -> NEW
                else -> null
            }
        }
    }
}
