/*
 * Links one category id to one animation id; toString prints each id on its own indented line.
 */
package io.invideo.shared.database.cache

data class CategoryAnimationCrossRefEntity(
    val categoryId: String,
    val animationId: String
) {
    override fun toString(): String = """
  |CategoryAnimationCrossRefEntity [
  |  categoryId: $categoryId
  |  animationId: $animationId
  |]
  """.trimMargin()
}
