/*
 * Links a category id to a template id as one immutable record, compared and hashed by both ids
 * together.
 */
package io.invideo.shared.database.cache

data class CategoryTemplateFullCrossRefEntity(
  val categoryId: String,
  val templateId: String
) {
  override fun toString(): String = """
  |CategoryTemplateFullCrossRefEntity [
  |  categoryId: $categoryId
  |  templateId: $templateId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CategoryTemplateFullCrossRefEntity) return false

    if (categoryId != other.categoryId) return false
    if (templateId != other.templateId) return false
    return true
  }

  override fun hashCode(): Int {
    // Field order counts: swapping the two ids usually changes the hash, since only the first is
    // multiplied by 31.
    var result = categoryId.hashCode()
    result = 31 * result + templateId.hashCode()
    return result
  }
}
