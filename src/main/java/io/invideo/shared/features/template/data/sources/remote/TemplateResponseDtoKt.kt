/*
 * Maps the remote template response into cache entities, and cache entities into domain models.
 * Each response category becomes one CategoryWithTemplates, and each template keeps its full
 * per-dimension display meta map. On the way back, each template is reduced to the meta for its
 * defaultDimension and grouped under its category.
 */
package io.invideo.shared.features.template.data.sources.remote

import io.invideo.shared.database.DisplayMetaEntity
import io.invideo.shared.database.cache.TemplateCategoryEntity
import io.invideo.shared.database.cache.TemplateEntity
import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.domain.data.Template
import io.invideo.shared.features.template.domain.data.TemplateCategory

internal fun TemplateResponseDto.toCategoryWithTemplates(): List<CategoryWithTemplates> {
    return categories.map { category -> category.toCategoryEntityWithTemplates() }
}

fun TemplateCategoryDto.toCategoryEntityWithTemplates(): CategoryWithTemplates {
    val categoryEntity = TemplateCategoryEntity(id, name)
    val templateEntities = templates.map { templateDto -> templateDto.toTemplateEntity() }
    return CategoryWithTemplates(categoryEntity, templateEntities)
}

fun TemplateDto.toTemplateEntity(): TemplateEntity {
    // mapValues keeps every dimension key and converts only the values, so the entity stores all
    // display variants.
    val displayMetaEntities = meta.mapValues { it.value.toDisplayEntity() }
    return TemplateEntity(id, name, displayMetaEntities, version, defaultDimension)
}

fun DisplayMetaDto.toDisplayEntity(): DisplayMetaEntity {
    return DisplayMetaEntity(thumbnailUrl, previewUrl, templateLayoutUrl)
}

internal fun TemplateEntity.toTemplate(): Template {
    // getValue throws NoSuchElementException when meta has no entry for defaultDimension, which
    // makes the whole toTemplateCategory call fail.
    val displayMetaEntity = meta.getValue(defaultDimension)
    return Template(id, name, displayMetaEntity.thumbnailUrl, displayMetaEntity.previewUrl, displayMetaEntity.templateLayoutUrl)
}

internal fun Collection<CategoryWithTemplates>.toTemplateCategory(): List<TemplateCategory> {
    return map {
        val category: TemplateCategoryEntity = it.category
        val templateEntities: List<TemplateEntity> = it.templates
        TemplateCategory(category.id, category.name, templateEntities.map { templateEntity -> templateEntity.toTemplate() })
    }
}
