/*
 * Converts each successful emission of cached categories with templates into domain template
 * categories and forwards it to the wrapped collector, one emission out for each emission in.
 */
package io.invideo.shared.features.template.data

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map

import io.invideo.shared.features.template.data.sources.local.CategoryWithTemplates
import io.invideo.shared.features.template.data.sources.remote.toTemplateCategory
import io.invideo.shared.features.template.domain.data.TemplateCategory

import kotlinx.coroutines.flow.FlowCollector

class PreviewCategoriesCollector(
        private val collector: FlowCollector<Result<List<TemplateCategory>, Throwable>>
) : FlowCollector<Result<Collection<CategoryWithTemplates>, Throwable>> {
    override suspend fun emit(value: Result<Collection<CategoryWithTemplates>, Throwable>) {
        // Err results skip the conversion and are forwarded with the same Throwable.
        val mappedResult = value.map { output ->
            output.toTemplateCategory()
        }
        collector.emit(mappedResult)
    }
}
