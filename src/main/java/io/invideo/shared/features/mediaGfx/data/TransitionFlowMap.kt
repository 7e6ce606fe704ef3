/*
 * Wraps a flow of cached transition categories so that collectors receive lists of domain
 * TransitionCategory objects instead. The conversion is done by a TransitionFlowMapCollector,
 * which this flow sets up on each collection.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithTransitions
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransitionFlowMap(private val source: Flow<Result<Collection<CategoryWithTransitions>, Throwable>>) :
    Flow<Result<List<TransitionCategory>, Throwable>> {
    override suspend fun collect(
        collector: FlowCollector<Result<List<TransitionCategory>, Throwable>>
    ) {
        // Each collect subscribes to the source again and suspends until the source completes.
        // Every emission passes through a fresh mapping collector.
        source.collect(
            collector = TransitionFlowMapCollector(downstream = collector)
        )
    }
}
