/*
 * Pairs one cached template category with the templates stored under it.
 */
package io.invideo.shared.features.template.data.sources.local

import io.invideo.shared.database.cache.TemplateCategoryEntity
import io.invideo.shared.database.cache.TemplateEntity

data class CategoryWithTemplates(
    val category: TemplateCategoryEntity,
    val templates: List<TemplateEntity>,
)
