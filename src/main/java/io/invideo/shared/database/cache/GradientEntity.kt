/*
 * Holds one cached gradient: an id plus start and end colors, each kept as a string.
 */
package io.invideo.shared.database.cache

public data class GradientEntity(
  public val id: String,
  public val startColor: String,
  public val endColor: String
) {
  override fun toString(): String = """
  |GradientEntity [
  |  id: $id
  |  startColor: $startColor
  |  endColor: $endColor
  |]
  """.trimMargin()
}
