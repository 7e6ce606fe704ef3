package io.invideo.shared.database.cache

public data class AnimationCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |AnimationCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
