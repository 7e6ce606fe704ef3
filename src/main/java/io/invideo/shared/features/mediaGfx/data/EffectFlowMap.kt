/*
 * Wraps a flow of cached effect categories so that collectors receive lists of domain
 * EffectCategory objects instead. The conversion itself is done by an EffectFlowMapCollector,
 * which this flow sets up on each collection.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithEffects
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EffectFlowMap(private val source: Flow<Result<Collection<CategoryWithEffects>, Throwable>>) :
    Flow<Result<List<EffectCategory>, Throwable>> {
    override suspend fun collect(
        collector: FlowCollector<Result<List<EffectCategory>, Throwable>>
    ) {
        // Each collect subscribes to the source again and suspends until the source completes.
        // Every source emission is forwarded to the caller's collector through a fresh mapping
        // collector.
        source.collect(
            collector = EffectFlowMapCollector(downstream = collector)
        )
    }
}
