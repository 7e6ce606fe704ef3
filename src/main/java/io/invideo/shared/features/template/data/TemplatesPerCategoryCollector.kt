/*
 * Maps each emitted category with templates to just its templates, converted to domain Template
 * objects, and forwards the result to the wrapped collector; the category itself is not passed on.
 */
package io.invideo.shared.features.template.data

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map

import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.data.sources.remote.toTemplate
import io.invideo.shared.features.template.domain.data.Template

import kotlinx.coroutines.flow.FlowCollector

class TemplatesPerCategoryCollector(
        private val collector: FlowCollector<Result<List<Template>, Throwable>>
) : FlowCollector<Result<CategoryWithTemplates, Throwable>> {
    override suspend fun emit(value: Result<CategoryWithTemplates, Throwable>) {
        // Err values skip this block; an Ok with no templates becomes an empty list.
        val mapResult = value.map { output ->
            output.templates.map { it.toTemplate() }
        }
        collector.emit(mapResult)
    }
}
