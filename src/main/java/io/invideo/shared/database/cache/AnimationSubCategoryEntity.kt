package io.invideo.shared.database.cache

public data class AnimationSubCategoryEntity(
  public val id: String,
  public val name: String
) {
  public override fun toString(): String = """
  |AnimationSubCategoryEntity [
  |  id: $id
  |  name: $name
  |]
  """.trimMargin()
}
