/*
 * Links a category id to a template id for the preview set; it has the same fields as the
 * full-template link but is a separate type.
 */
package io.invideo.shared.database.cache

data class CategoryTemplatePreviewCrossRefEntity(
  val categoryId: String,
  val templateId: String
) {
  override fun toString(): String = """
  |CategoryTemplatePreviewCrossRefEntity [
  |  categoryId: $categoryId
  |  templateId: $templateId
  |]""".trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // So a preview link never equals a full link that holds the same ids.
    if (other !is CategoryTemplatePreviewCrossRefEntity) return false

    if (categoryId != other.categoryId) return false
    if (templateId != other.templateId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = categoryId.hashCode()
    result = 31 * result + templateId.hashCode()
    return result
  }
}
