/*
 * Declares suspending fetches of the category response and of one category by id, each taking a
 * closed version range.
 */
package io.invideo.shared.features.template.data.sources.remote

interface ITemplateRemoteDataSource {

    suspend  fun getTemplateCategories(supportedVersions: ClosedRange<Int>): TemplateResponseDto

    suspend fun getTemplatesList(
        categoryId: String,
        supportedVersions: ClosedRange<Int>
    ): TemplateCategoryDto
}
