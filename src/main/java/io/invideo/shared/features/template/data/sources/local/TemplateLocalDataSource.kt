/*
 * Caches template categories and their templates in the SQLDelight cache database and reads them
 * back as reactive flows. Two write paths replace cached data inside transactions: one for the
 * preview set spanning many categories, and one for the full template list of a single category.
 * Both read methods combine a category query with a version-filtered template query, so each
 * emission reflects both tables.
 */
package io.invideo.shared.features.template.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.CategoryTemplateFullCrossRefEntity
import io.invideo.shared.database.cache.CategoryTemplatePreviewCrossRefEntity
import io.invideo.shared.database.cache.TemplateCategoryEntity
import io.invideo.shared.database.cache.TemplateEntity
import kotlin.ranges.ClosedRange
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class TemplateLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase
) {

    /**
     * Flattens the input into categories, templates and preview links before opening the
     * transaction, so only database calls run inside it.
     */
    suspend fun clearAndInsertTemplateCategoryPreview(
        categoriesWithTemplates: Collection<CategoryWithTemplates>
    ) = withContext(appDispatchers.disk) {
        val queries = cacheDatabase.categoryTemplatesQueries
        val categories = categoriesWithTemplates.map { it.category }
        val templates = categoriesWithTemplates
            .flatMap { it.templates }
        // Destructures each entry to link every template to its own category; category A with
        // templates t1 and t2 yields links (A,t1) and (A,t2).
        val previewTempLinks = categoriesWithTemplates
            .flatMap { (category, templates) ->
                templates.map {
                    CategoryTemplatePreviewCrossRefEntity(
                        category.id,
                        it.id
                    )
                }
            }
        // Replace all preview data atomically
        queries.transaction {
            // The delete runs first, so the links inserted below are what remains once the
            // transaction commits.
            queries.deletePreviewCategoryRefData()
            categories.forEach { queries.insertCategory(it) }
            templates.forEach { queries.insertTemplate(it) }
            previewTempLinks.forEach { queries.insertCategoryTemplatePreviewCrossRef(it) }
        }
    }

    suspend fun clearAndInsertTemplatesPerCategory(
        categoryEntity: TemplateCategoryEntity,
        templates: Collection<TemplateEntity>
    ) = withContext(appDispatchers.disk) {
        val queries = cacheDatabase.categoryTemplatesQueries

        // Every template is linked to the one given category; an empty collection still inserts
        // the category, with no links.
        val fcCrossRefs = templates.map { template ->
            CategoryTemplateFullCrossRefEntity(
                categoryEntity.id,
                template.id
            )
        }
        queries.transaction {
            queries.deleteTemplateListRefData()
            queries.insertCategory(categoryEntity)
            templates.forEach { queries.insertTemplate(it) }
            fcCrossRefs.forEach { queries.insertCategoryTemplateFullCrossRef(it) }
        }
    }

    fun getPreviewTemplateWithCategories(
        supportedVersions: ClosedRange<Int>
    ): Flow<List<CategoryWithTemplates>> {
        val db = cacheDatabase.categoryTemplatesQueries
        val categoryFlow = db.selectAllCategories()
        // The range is passed as its two bounds, so for 2..4 the query receives 2 and 4.
        val previewTemplateFlow = db.selectAllPreviewTemplatesWithCategoryId(
            supportedVersions.start,
            supportedVersions.endInclusive
        )
        // combine emits only once both queries have produced a result, then again whenever either
        // one re-runs.
        val categoriesWithTemplateIds = combine(
            categoryFlow.asFlow().mapToList(appDispatchers.disk),
            previewTemplateFlow.asFlow().mapToList(appDispatchers.disk)
        ) { categories, otcrs ->
            val idToCategory = categories.associateBy { it.id }
            // Rows are grouped by category id in first-seen order, and each row is copied into a
            // TemplateEntity holding only the template columns.
            val idToTemplateIds = otcrs
                .groupByTo(mutableMapOf(), { it.categoryId })
                .mapValues { (_, otcrs) ->
                    otcrs.map {
                        TemplateEntity(
                            id = it.id,
                            name = it.name,
                            meta = it.meta,
                            version = it.version,
                            defaultDimension = it.defaultDimension
                        )
                    }
                }
            // Categories without preview rows are left out, and every grouped id must be among the
            // selected categories because getValue throws otherwise.
            idToTemplateIds.map { (id, templates) -> CategoryWithTemplates(idToCategory.getValue(id), templates) }
        }
        return categoriesWithTemplateIds
    }

    fun getTemplatesForCategory(
        categoryId: String,
        supportedVersions: ClosedRange<Int>
    ): Flow<CategoryWithTemplates> {
        val db = cacheDatabase.categoryTemplatesQueries
        val categoryFlow = db.selectCategory(categoryId)
        val templateFlow = db.selectAllTemplates(
            categoryId,
            supportedVersions.start,
            supportedVersions.endInclusive
        )
        // mapToOneNotNull emits nothing while the category row is missing, so this flow stays
        // silent until that category is cached.
        return combine(
            categoryFlow.asFlow().mapToOneNotNull(),
            templateFlow.asFlow().mapToList(appDispatchers.disk)
        ) { category, templates ->
            CategoryWithTemplates(category, templates)
        }
    }
}
