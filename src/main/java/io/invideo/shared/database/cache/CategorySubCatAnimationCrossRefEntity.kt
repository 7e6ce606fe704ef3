/*
 * Pairs a category id with a sub-category id as one link record, with value equality over both
 * strings.
 */
package io.invideo.shared.database.cache

data class CategorySubCatAnimationCrossRefEntity(
  val categoryId: String,
  val subCategoryId: String
) {
  override fun toString(): String = """
  |CategorySubCatAnimationCrossRefEntity [
  |  categoryId: $categoryId
  |  subCategoryId: $subCategoryId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Checks the exact type, so a different cross-ref class holding the same two strings is never
    // equal to this one.
    if (other !is CategorySubCatAnimationCrossRefEntity) return false

    if (categoryId != other.categoryId) return false
    if (subCategoryId != other.subCategoryId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = categoryId.hashCode()
    result = 31 * result + subCategoryId.hashCode()
    return result
  }
}
