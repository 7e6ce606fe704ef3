/*
 * Wraps an upstream flow of categories with templates so that collectors receive domain template
 * categories instead; the conversion happens per emission inside the collector, and nothing runs
 * until collect is called.
 */
package io.invideo.shared.features.template.data

import com.github.michaelbull.result.Result

import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.domain.data.TemplateCategory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreviewCategoriesFlow(
        private val upstream: Flow<Result<Collection<CategoryWithTemplates>, Throwable>>
) : Flow<Result<List<TemplateCategory>, Throwable>> {
    override suspend fun collect(collector: FlowCollector<Result<List<TemplateCategory>, Throwable>>) {
        upstream.collect(PreviewCategoriesCollector(collector))
    }
}
