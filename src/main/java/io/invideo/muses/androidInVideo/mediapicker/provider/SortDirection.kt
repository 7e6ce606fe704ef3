/*
 * Maps each sort direction to the SQL keyword held in order.
 */
package io.invideo.muses.androidInvideo.mediapicker.provider

enum class SortDirection(val order: String) {
    DIRECTION_ASC("ASC"),
    DIRECTION_DESC("DESC")
}
