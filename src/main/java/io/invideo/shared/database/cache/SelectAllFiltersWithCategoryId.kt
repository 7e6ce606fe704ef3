/*
 * Carries one filter result row paired with a categoryId, including its lutImgUrl and isPro flag.
 */
package io.invideo.shared.database.cache

public data class SelectAllFiltersWithCategoryId(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val isPro: Boolean,
  public val lutImgUrl: String,
  public val categoryId: String
) {
  /**
   * Prints each field on a separate line after trimming margins up to each leading pipe.
   */
  public override fun toString(): String = """
  |SelectAllFiltersWithCategoryId [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  isPro: $isPro
  |  lutImgUrl: $lutImgUrl
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}
