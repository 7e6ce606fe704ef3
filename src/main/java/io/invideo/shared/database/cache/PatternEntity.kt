/*
 * Holds one pattern record as an immutable value with field-based equality and copy.
 */
package io.invideo.shared.database.cache

public data class PatternEntity(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val imageUrl: String
) {
  /**
   * Prints fields one per line, with margins stripped at each pipe.
   */
  public override fun toString(): String = """
  |PatternEntity [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  imageUrl: $imageUrl
  |]
  """.trimMargin()
}
