/*
 * Links a font id to the time it was selected, stored as a Long.
 */
package io.invideo.shared.database.persistent

data class RecentFontSelectionRefEntity(
  val id: String,
  val selectedTime: Long,
) {
  override fun toString(): String = """
  |RecentFontSelectionRefEntity [
  |  id: $id
  |  selectedTime: $selectedTime
  |]
  """.trimMargin()
}
