/*
 * Carries one result row of template fields plus a category id, compared by value across all six
 * properties.
 */
package io.invideo.shared.database.cache

import io.invideo.shared.database.DisplayMetaEntity

data class SelectAllPreviewTemplatesWithCategoryId(
  val id: String,
  val name: String,
  val meta: Map<String, DisplayMetaEntity>,
  val version: Int,
  val defaultDimension: String,
  val categoryId: String
) {
  /**
   * trimMargin strips the indentation up to each pipe, giving one field per line.
   */
  override fun toString(): String = """
  |SelectAllPreviewTemplatesWithCategoryId [
  |  id: $id
  |  name: $name
  |  meta: $meta
  |  version: $version
  |  defaultDimension: $defaultDimension
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
