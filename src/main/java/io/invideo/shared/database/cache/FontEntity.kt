/*
 * Holds one cached font row; familyPreviewUrl is the only nullable field, so callers must handle a
 * missing preview, and toString then prints the word null.
 */
package io.invideo.shared.database.cache

public data class FontEntity(
  public val id: String,
  public val path: String,
  public val family: String,
  public val familyPreviewUrl: String?,
  public val categoryId: String,
  public val subFamily: String,
  public val isPro: Boolean
) {
  override fun toString(): String = """
  |FontEntity [
  |  id: $id
  |  path: $path
  |  family: $family
  |  familyPreviewUrl: $familyPreviewUrl
  |  categoryId: $categoryId
  |  subFamily: $subFamily
  |  isPro: $isPro
  |]
  """.trimMargin()
}
