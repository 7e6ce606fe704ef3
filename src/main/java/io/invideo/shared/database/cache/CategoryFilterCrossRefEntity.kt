/*
 * One link row between a filter category and a filter, holding only the two ids as plain strings.
 */
package io.invideo.shared.database.cache

data class CategoryFilterCrossRefEntity(
  val categoryId: String,
  val filterId: String
) {
  override fun toString(): String = """
  |CategoryFilterCrossRefEntity [
  |  categoryId: $categoryId
  |  filterId: $filterId
  |]
  """.trimMargin()
}
