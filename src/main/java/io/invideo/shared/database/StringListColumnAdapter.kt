/*
 * Stores a string list as comma-joined text, so [a, b] becomes "a,b" and splits back.
 */
package io.invideo.shared.database

import com.squareup.sqldelight.ColumnAdapter

class StringListColumnAdapter : ColumnAdapter<List<String>, String> {

    override fun decode(databaseValue: String): List<String> {
        // Empty text yields an empty list; split would give one empty element.
        return if (databaseValue.isEmpty()) {
            emptyList()
        } else {
            databaseValue.split(",")
        }
    }

    override fun encode(value: List<String>): String {
        return value.joinToString(",")
    }
}
