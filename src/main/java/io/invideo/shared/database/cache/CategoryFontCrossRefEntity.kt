/*
 * Pairs a category id with a font id as one link record; equals and hashCode use both strings, so
 * the pair can serve as a set or map key.
 */
package io.invideo.shared.database.cache

data class CategoryFontCrossRefEntity(
  val categoryId: String,
  val fontId: String
) {
  override fun toString(): String = """
  |CategoryFontCrossRefEntity [
  |  categoryId: $categoryId
  |  fontId: $fontId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CategoryFontCrossRefEntity) return false

    if (categoryId != other.categoryId) return false
    if (fontId != other.fontId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = categoryId.hashCode()
    // Example: ids "a" and "b" give 31 * 97 + 98 = 3105.
    result = 31 * result + fontId.hashCode()
    return result
  }
}
