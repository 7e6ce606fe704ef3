package io.invideo.shared.database.cache

public data class FilterCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |FilterCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
