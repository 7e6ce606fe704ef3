/*
 * Pairs a subcategory id with an animation id, and compares equal only when both values match.
 */
package io.invideo.shared.database.cache

data class SubCategoryAnimationCrossRefEntity(
  val subCategoryId: String,
  val animationId: String
) {
  override fun toString(): String = """
  |SubCategoryAnimationCrossRefEntity [
  |  subCategoryId: $subCategoryId
  |  animationId: $animationId
  |]
  """.trimMargin()
}
