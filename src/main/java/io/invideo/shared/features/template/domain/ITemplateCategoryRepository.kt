/*
 * Declares the source both template use cases read from: each call takes a range of supported
 * template versions and returns a Flow whose items are Result values carrying either data or a
 * Throwable.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.template.domain.data.Template
import io.invideo.shared.features.template.domain.data.TemplateCategory
import kotlinx.coroutines.flow.Flow

interface ITemplateCategoryRepository {
    fun getTemplatesPerCategory(
        categoryId: String, supportedVersions: ClosedRange<Int>): Flow<Result<List<Template>, Throwable>>

    fun getTemplatePreviewCategories(
        supportedVersions: ClosedRange<Int>): Flow<Result<List<TemplateCategory>, Throwable>>
}
