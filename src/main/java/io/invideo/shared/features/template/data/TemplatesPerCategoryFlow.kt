/*
 * Exposes an upstream flow of one category with its templates as a flow of domain template lists,
 * installing a new mapping collector on each collect call.
 */
package io.invideo.shared.features.template.data

import com.github.michaelbull.result.Result

import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.domain.data.Template

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TemplatesPerCategoryFlow(
        private val upstream: Flow<Result<CategoryWithTemplates, Throwable>>
) : Flow<Result<List<Template>, Throwable>> {
    override suspend fun collect(collector: FlowCollector<Result<List<Template>, Throwable>>) {
        upstream.collect(TemplatesPerCategoryCollector(collector))
    }
}
