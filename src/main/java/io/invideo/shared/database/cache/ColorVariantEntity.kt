/*
 * Holds one cached color variant, its id and color string, with value equality over both fields.
 */
package io.invideo.shared.database.cache

data class ColorVariantEntity(
  val id: String,
  val color: String
) {
  override fun toString(): String = """
  |ColorVariantEntity [
  |  id: $id
  |  color: $color
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ColorVariantEntity) return false

    if (id != other.id) return false
    if (color != other.color) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    // Example: id "a" and color "b" give hash 31 * 97 + 98 = 3105.
    result = 31 * result + color.hashCode()
    return result
  }
}
