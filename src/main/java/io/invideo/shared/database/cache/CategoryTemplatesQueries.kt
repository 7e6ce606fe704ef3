package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import io.invideo.shared.database.DisplayMetaEntity

/**
 * Extends Transacter so the insert and delete calls can be grouped in one transaction.
 */
interface CategoryTemplatesQueries : Transacter {
  fun selectCategory(id: String): Query<TemplateCategoryEntity>

  fun <T : Any> selectCategory(id: String, mapper: (
    id: String,
    title: String
  ) -> T): Query<T>

  fun selectAllCategories(): Query<TemplateCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (
    id: String,
    title: String
  ) -> T): Query<T>

  /**
   * categoryId is nullable in these rows, so a preview may come back without a category.
   */
  fun selectAllPreviewTemplatesWithCategoryId(minVersion: Int, maxVersion: Int): Query<SelectAllPreviewTemplatesWithCategoryId>

  fun <T : Any> selectAllPreviewTemplatesWithCategoryId(
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      thumbnail: String,
      displayMeta: Map<String, DisplayMetaEntity>?,
      size: Int,
      type: String,
      categoryId: String?
    ) -> T
  ): Query<T>

  fun selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int
  ): Query<TemplateEntity>

  /**
   * Unlike the preview query, metaDataJson here is never null, and the category is a filter input
   * rather than a column.
   */
  fun <T : Any> selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      fullProjects: String,
      metaDataJson: Map<String, DisplayMetaEntity>,
      size: Int,
      type: String
    ) -> T
  ): Query<T>

  fun insertCategory(categoryEntity: TemplateCategoryEntity)

  fun insertTemplate(templateEntity: TemplateEntity)

  fun insertCategoryTemplatePreviewCrossRef(previewCrossRefEntity: CategoryTemplatePreviewCrossRefEntity)

  fun insertCategoryTemplateFullCrossRef(fullCrossRefEntity: CategoryTemplateFullCrossRefEntity)

  fun deleteTemplateListRefData()

  fun deletePreviewCategoryRefData()
}
