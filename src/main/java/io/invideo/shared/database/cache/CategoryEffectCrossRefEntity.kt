/*
 * One link row between a category and an effect; keeping one row per pair lets an effect appear in
 * many categories.
 */
package io.invideo.shared.database.cache

data class CategoryEffectCrossRefEntity(
  val categoryId: String,
  val effectId: String
) {
  override fun toString(): String = """
  |CategoryEffectCrossRefEntity [
  |  categoryId: $categoryId
  |  effectId: $effectId
  |]
  """.trimMargin()
}
