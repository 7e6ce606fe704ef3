/*
 * Carries one variant row, its id and color string alongside the color id, compared by value.
 */
package io.invideo.shared.database.cache

data class SelectAllVariantsWithColorId(
  val id: String,
  val color: String,
  val colorId: String
) {
  override fun toString(): String = """
  |SelectAllVariantsWithColorId [
  |  id: $id
  |  color: $color
  |  colorId: $colorId
  |]
  """.trimMargin()
}
