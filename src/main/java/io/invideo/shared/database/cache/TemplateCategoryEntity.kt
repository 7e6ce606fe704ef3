/*
 * Holds one template category row, its id and name, and prints both on separate lines.
 */
package io.invideo.shared.database.cache

public data class TemplateCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |TemplateCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
