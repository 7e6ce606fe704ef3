/*
 * Holds one animation's fields joined with a category id, including its list of property entities.
 */
package io.invideo.shared.database.cache

import io.invideo.shared.database.AnimationPropertiesEntity

data class SelectAllAnimationsWithCategoryId (
    val id: String,
    val name: String,
    val thumbnailUrl: String,
    val type: String,
    val properties: List<AnimationPropertiesEntity>,
    val categoryId: String) {
    /**
     * trimMargin strips each line up to its bar, so output starts at the name; properties prints
     * through the list's own toString.
     */
    override fun toString(): String = """
  |SelectAllAnimationsWithCategoryId [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  type: $type
  |  properties: $properties
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
