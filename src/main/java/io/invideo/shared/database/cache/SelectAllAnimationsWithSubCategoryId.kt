/*
 * Carries one animation result row paired with a subCategoryId, holding properties as a list of
 * AnimationPropertiesEntity rather than a plain column value.
 */
package io.invideo.shared.database.cache

import io.invideo.shared.database.AnimationPropertiesEntity

public data class SelectAllAnimationsWithSubCategoryId(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val type: String,
  public val properties: List<AnimationPropertiesEntity>,
  public val subCategoryId: String
) {
  /**
   * trimMargin runs after interpolation, so line breaks inside an interpolated value such as
   * properties are margin-trimmed too.
   */
  public override fun toString(): String = """
  |SelectAllAnimationsWithSubCategoryId [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  type: $type
  |  properties: $properties
  |  subCategoryId: $subCategoryId
  |]
  """.trimMargin()
}
