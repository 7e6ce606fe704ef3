/*
 * Wraps a flow of cached filter categories so that collectors receive lists of domain
 * FilterCategory objects instead. The conversion itself is done by a FilterFlowMapCollector, which
 * this flow sets up on each collection.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithFilters
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterFlowMap(private val source: Flow<Result<Collection<CategoryWithFilters>, Throwable>>) :
    Flow<Result<List<FilterCategory>, Throwable>> {
    override suspend fun collect(
        collector: FlowCollector<Result<List<FilterCategory>, Throwable>>
    ) {
        // Each collect subscribes to the source again and suspends until the source completes.
        // Every source emission is forwarded to the caller's collector through a fresh mapping
        // collector.
        source.collect(
            collector = FilterFlowMapCollector(downstream = collector)
        )
    }
}
