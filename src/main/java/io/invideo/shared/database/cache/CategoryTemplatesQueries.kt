/*
 * Template cache queries read categories and version-filtered templates, write categories,
 * templates and their preview and full links, and clear link data. Each select has two forms: one
 * returns the generated row type, and the other hands the raw columns to a caller's mapper that
 * builds any non-null type. Extending Transacter lets callers wrap several inserts and deletes in
 * one transaction.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import io.invideo.shared.database.DisplayMetaEntity

interface CategoryTemplatesQueries : Transacter {
  fun selectCategory(id: String): Query<TemplateCategoryEntity>

  fun <T : Any> selectCategory(id: String, mapper: (
    id: String,
    name: String
  ) -> T): Query<T>

  fun selectAllCategories(): Query<TemplateCategoryEntity>

  fun <T : Any> selectAllCategories(mapper: (
    id: String,
    name: String
  ) -> T): Query<T>

  /**
   * Bounded by minVersion and maxVersion, and each row carries its categoryId, so previews from
   * every category come back in one query.
   */
  fun selectAllPreviewTemplatesWithCategoryId(minVersion: Int, maxVersion: Int): Query<SelectAllPreviewTemplatesWithCategoryId>

  fun <T : Any> selectAllPreviewTemplatesWithCategoryId(
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      name: String,
      meta: Map<String, DisplayMetaEntity>,
      version: Int,
      defaultDimension: String,
      categoryId: String
    ) -> T
  ): Query<T>

  fun selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int
  ): Query<TemplateEntity>

  fun <T : Any> selectAllTemplates(
    categoryId: String,
    minVersion: Int,
    maxVersion: Int,
    mapper: (
      id: String,
      name: String,
      meta: Map<String, DisplayMetaEntity>,
      version: Int,
      defaultDimension: String
    ) -> T
  ): Query<T>

  fun insertCategory(categoryEntity: TemplateCategoryEntity)

  fun insertTemplate(templateEntity: TemplateEntity)

  fun insertCategoryTemplatePreviewCrossRef(previewCrossRefEntity: CategoryTemplatePreviewCrossRefEntity)

  fun insertCategoryTemplateFullCrossRef(fullCrossRefEntity: CategoryTemplateFullCrossRefEntity)

  fun deleteTemplateListRefData()

  fun deletePreviewCategoryRefData()
}
