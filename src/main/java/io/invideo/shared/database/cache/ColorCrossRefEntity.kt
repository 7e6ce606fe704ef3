/*
 * Links a color id to a variant id as one record; equals and hashCode use both strings, in that
 * order.
 */
package io.invideo.shared.database.cache

data class ColorCrossRefEntity(
  val colorId: String,
  val variantId: String
) {
  override fun toString(): String = """
  |ColorCrossRefEntity [
  |  colorId: $colorId
  |  variantId: $variantId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ColorCrossRefEntity) return false

    if (colorId != other.colorId) return false
    // Both ids must match, so the same variant under another color is a different link.
    if (variantId != other.variantId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = colorId.hashCode()
    result = 31 * result + variantId.hashCode()
    return result
  }
}
