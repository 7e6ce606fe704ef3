/*
 * Carries one transition result row with its category id, resources map and isPro flag, and
 * compares by value across all seven properties.
 */
package io.invideo.shared.database.cache

data class SelectAllTransitionsWithCategoryId(
  val id: String,
  val name: String,
  val thumbnailUrl: String,
  val shaderKind: String,
  val isPro: Boolean,
  val resources: Map<String, String>,
  val categoryId: String
) {
  override fun toString(): String = """
  |SelectAllTransitionsWithCategoryId [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  shaderKind: $shaderKind
  |  isPro: $isPro
  |  resources: $resources
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
