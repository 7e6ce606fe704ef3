/*
 * Links a category id to a transition id as one immutable record whose identity is both strings
 * together.
 */
package io.invideo.shared.database.cache

data class CategoryTransitionCrossRefEntity(
  val categoryId: String,
  val transitionId: String
) {
  override fun toString(): String = """
  |CategoryTransitionCrossRefEntity [
  |  categoryId: $categoryId
  |  transitionId: $transitionId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CategoryTransitionCrossRefEntity) return false

    if (categoryId != other.categoryId) return false
    if (transitionId != other.transitionId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = categoryId.hashCode()
    // Example: categoryId "a" with transitionId "b" hashes to 31 * 97 + 98 = 3105.
    result = 31 * result + transitionId.hashCode()
    return result
  }
}
