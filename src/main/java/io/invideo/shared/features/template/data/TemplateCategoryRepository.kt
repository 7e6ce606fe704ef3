/*
 * Serves two template streams: a list of preview categories, and the templates of one category.
 * Each method defines an anonymous network-bound resource whose hooks read the local source, call
 * the remote source, convert the response and store it locally. It then wraps the resource's flow
 * in an adapter that maps cached models to domain types.
 */
package io.invideo.shared.features.template.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Result

import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.arch.core.data.NetworkBoundResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.data.sources.local.TemplateLocalDataSource
import io.invideo.shared.features.template.data.sources.remote.ITemplateRemoteDataSource
import io.invideo.shared.features.template.data.sources.remote.TemplateCategoryDto
import io.invideo.shared.features.template.data.sources.remote.TemplateResponseDto
import io.invideo.shared.features.template.data.sources.remote.toCategoryEntityWithTemplates
import io.invideo.shared.features.template.data.sources.remote.toCategoryWithTemplates
import io.invideo.shared.features.template.domain.ITemplateCategoryRepository
import io.invideo.shared.features.template.domain.data.Template
import io.invideo.shared.features.template.domain.data.TemplateCategory

import kotlin.ranges.ClosedRange

import kotlinx.coroutines.flow.Flow

class TemplateCategoryRepository(
        private val templateLocalDataSource: TemplateLocalDataSource,
        private val iTemplateRemoteDataSource: ITemplateRemoteDataSource,
        private val appDispatchers: AppDispatchers,
        private val crashReporter: CrashReporter,
        private val logger: Logger,
) : ITemplateCategoryRepository {

    /**
     * Each call builds a new resource that captures supportedVersions, so different ranges get
     * independent resources.
     */
    override fun getTemplatePreviewCategories(
            supportedVersions: ClosedRange<Int>
    ): Flow<Result<List<TemplateCategory>, Throwable>> {
        val dbResult =
                object : NetworkBoundCollectionResource<
                        TemplateResponseDto,
                        CategoryWithTemplates
                        >(appDispatchers, crashReporter, logger) {

                    // Turns the network response into the same list type that loadFromDb emits and
                    // saveCallResult accepts.
                    override suspend fun processResponse(
                            response: TemplateResponseDto
                    ): List<CategoryWithTemplates> {
                        return response.toCategoryWithTemplates()
                    }

                    override fun loadFromDb(): Flow<List<CategoryWithTemplates>> =
                            templateLocalDataSource.getPreviewTemplateWithCategories(
                                    supportedVersions
                            )

                    // Returns true for any cached data, null or empty included, so the fetch
                    // decision never depends on what the cache holds.
                    override suspend fun shouldFetch(data: Collection<CategoryWithTemplates>?): Boolean {
                        return true
                    }

                    override suspend fun loadFromNetwork(): TemplateResponseDto {
                        // Asks the remote source for categories limited to the same version range
                        // used by the local query.
                        return iTemplateRemoteDataSource.getTemplateCategories(supportedVersions)
                    }

                    override suspend fun saveCallResult(
                            item: Collection<CategoryWithTemplates>
                    ) {
                        templateLocalDataSource.clearAndInsertTemplateCategoryPreview(
                                item
                        )
                    }
                }.asFlow()
        // Adapts the Result stream of categories with templates into a Result stream of domain
        // TemplateCategory lists; errors pass through unchanged.
        return PreviewCategoriesFlow(
                dbResult
        )
    }

    /**
     * Follows the same pattern for a single category: the resource works on one
     * CategoryWithTemplates, and categoryId scopes both the local query and the remote call.
     */
    override fun getTemplatesPerCategory(
            categoryId: String,
            supportedVersions: ClosedRange<Int>
    ): Flow<Result<List<Template>, Throwable>> {
        val dbSource = object : NetworkBoundResource<TemplateCategoryDto, CategoryWithTemplates>(
                appDispatchers, crashReporter, logger
        ) {
            override suspend fun processResponse(response: TemplateCategoryDto): CategoryWithTemplates {
                return response.toCategoryEntityWithTemplates()
            }

            // As with the preview resource, the answer is true whatever the cache holds, null
            // included.
            override suspend fun shouldFetch(data: CategoryWithTemplates?): Boolean {
                return true
            }

            override fun loadFromDb(): Flow<CategoryWithTemplates> {
                return templateLocalDataSource.getTemplatesForCategory(categoryId, supportedVersions)
            }

            override suspend fun loadFromNetwork(): TemplateCategoryDto {
                return iTemplateRemoteDataSource.getTemplatesList(categoryId, supportedVersions)
            }

            override suspend fun saveCallResult(item: CategoryWithTemplates) {
                // Stores the category and its templates as separate arguments, split out of the
                // converted response.
                templateLocalDataSource.clearAndInsertTemplatesPerCategory(item.category, item.templates)
            }
        }.asFlow()
        // Drops the category part and exposes only its templates, converted to domain Template
        // objects.
        return TemplatesPerCategoryFlow(dbSource)
    }

}
