/*
 * Row type for a recently picked color, stored as a string with a Long selection time.
 */
package io.invideo.shared.database.persistent

data class RecentColorEntity(
  val id: String,
  val color: String,
  val selectedTime: Long,
) {
  override fun toString(): String = """
  |RecentColorEntity [
  |  id: $id
  |  color: $color
  |  selectedTime: $selectedTime
  |]
  """.trimMargin()
}
