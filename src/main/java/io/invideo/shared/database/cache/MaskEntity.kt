/*
 * Holds one mask record as an immutable value; being a data class, it gets equality, hashing and
 * copy from all five fields.
 */
package io.invideo.shared.database.cache

public data class MaskEntity(
  public val maskId: String,
  public val maskName: String,
  public val thumbnailUrl: String,
  public val maskImgUrl: String,
  public val isPro: Boolean
) {
  /**
   * Puts each field on its own line; trimMargin drops everything up to and including each line's
   * leading pipe.
   */
  public override fun toString(): String = """
  |MaskEntity [
  |  maskId: $maskId
  |  maskName: $maskName
  |  thumbnailUrl: $thumbnailUrl
  |  maskImgUrl: $maskImgUrl
  |  isPro: $isPro
  |]
  """.trimMargin()
}
