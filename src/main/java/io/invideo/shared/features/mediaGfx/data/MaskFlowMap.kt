/*
 * Wraps a flow of cached MaskEntity collections so that collectors receive lists of domain Mask
 * objects instead. The conversion is done by a MaskFlowMapCollector, which this flow sets up on
 * each collection.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Result
import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MaskFlowMap(private val source: Flow<Result<Collection<MaskEntity>, Throwable>>) :
    Flow<Result<List<Mask>, Throwable>> {
    override suspend fun collect(
        collector: FlowCollector<Result<List<Mask>, Throwable>>
    ) {
        // Each collect subscribes to the source again and suspends until the source completes.
        // Nothing is buffered or shared between collections.
        source.collect(
            collector = MaskFlowMapCollector(downstream = collector)
        )
    }
}
