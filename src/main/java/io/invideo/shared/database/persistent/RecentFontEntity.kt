/*
 * Row type for a recently used font: its path, family and sub-family names, an optional family
 * preview URL and a pro flag.
 */
package io.invideo.shared.database.persistent

data class RecentFontEntity(
  val id: String,
  val path: String,
  val family: String,
  val familyPreviewUrl: String?,
  val subFamily: String,
  val isPro: Boolean,
) {
  override fun toString(): String = """
  |RecentFontEntity [
  |  id: $id
  |  path: $path
  |  family: $family
  |  familyPreviewUrl: $familyPreviewUrl
  |  subFamily: $subFamily
  |  isPro: $isPro
  |]
  """.trimMargin()
}
