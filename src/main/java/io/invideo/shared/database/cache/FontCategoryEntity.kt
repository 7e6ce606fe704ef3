package io.invideo.shared.database.cache

public data class FontCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |FontCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
