/*
 * Carries one result row that pairs a subcategory's id and name with a category id, and compares
 * equal on all three values.
 */
package io.invideo.shared.database.cache

data class SelectAllSubCategoriesWithCategoryID(
  val id: String,
  val name: String,
  val categoryId: String
) {
  override fun toString(): String = """
  |SelectAllSubCategoriesWithCategoryID [
  |  id: $id
  |  name: $name
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
