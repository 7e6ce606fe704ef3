/*
 * Carries one effect result row paired with a categoryId, with resources held as a
 * string-to-string map.
 */
package io.invideo.shared.database.cache

public data class SelectAllEffectsWithCategoryId(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val effectKind: String,
  public val isPro: Boolean,
  public val resources: Map<String, String>,
  public val categoryId: String
) {
  /**
   * Margin trimming happens after interpolation, so any multi-line text from resources is also
   * trimmed at pipes.
   */
  public override fun toString(): String = """
  |SelectAllEffectsWithCategoryId [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  effectKind: $effectKind
  |  isPro: $isPro
  |  resources: $resources
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
