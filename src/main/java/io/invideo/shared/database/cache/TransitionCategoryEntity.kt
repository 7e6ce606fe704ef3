/*
 * Holds one transition category row, its id and name, and prints both on separate lines.
 */
package io.invideo.shared.database.cache

public data class TransitionCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |TransitionCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
