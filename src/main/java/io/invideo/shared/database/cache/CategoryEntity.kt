package io.invideo.shared.database.cache

public data class CategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |CategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
