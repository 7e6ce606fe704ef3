/*
 * Holds one cached filter row as an immutable value with structural equality; toString lays fields
 * out one per line.
 */
package io.invideo.shared.database.cache

public data class FilterEntity(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val isPro: Boolean,
  public val lutImgUrl: String
) {
  override fun toString(): String = """
  |FilterEntity [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  isPro: $isPro
  |  lutImgUrl: $lutImgUrl
  |]
  """.trimMargin()
}
