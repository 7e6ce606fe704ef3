/*
 * Converts each emitted Result of cached filter categories into a Result of domain FilterCategory
 * lists. It passes that result straight to the downstream collector, producing exactly one output
 * for each input, in the same order.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithFilters
import io.invideo.shared.features.mediaGfx.data.sources.remote.toFilterCategory
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import kotlinx.coroutines.flow.FlowCollector

internal class FilterFlowMapCollector(private val downstream: FlowCollector<Result<List<FilterCategory>, Throwable>>) :
    FlowCollector<Result<Collection<CategoryWithFilters>, Throwable>> {
    override suspend fun emit(value: Result<Collection<CategoryWithFilters>, Throwable>) {
        // A failure is forwarded unchanged, with the same Throwable. Only the Ok payload goes
        // through toFilterCategory, and the converted list is wrapped in a new Ok.
        downstream.emit(
            when (value) {
                is Err -> value
                is Ok -> Ok(value.value.toFilterCategory())
            }
        )
    }
}
