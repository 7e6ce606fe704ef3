/*
 * Holds one cached color, its id and base color string, with value equality over both fields.
 */
package io.invideo.shared.database.cache

data class ColorEntity(
  val id: String,
  val baseColor: String
) {
  override fun toString(): String = """
  |ColorEntity [
  |  id: $id
  |  baseColor: $baseColor
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ColorEntity) return false

    if (id != other.id) return false
    // Equal ids with different base colors are unequal.
    if (baseColor != other.baseColor) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + baseColor.hashCode()
    return result
  }
}
