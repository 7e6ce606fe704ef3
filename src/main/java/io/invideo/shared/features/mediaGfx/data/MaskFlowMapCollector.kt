/*
 * Converts each emitted Result of cached mask entities into a Result of domain Mask lists. It
 * forwards that result downstream, producing exactly one output for each input, in the same order.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.features.mediaGfx.data.sources.remote.toMasks
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import kotlinx.coroutines.flow.FlowCollector

internal class MaskFlowMapCollector(private val downstream: FlowCollector<Result<List<Mask>, Throwable>>) :
    FlowCollector<Result<Collection<MaskEntity>, Throwable>> {
    override suspend fun emit(value: Result<Collection<MaskEntity>, Throwable>) {
        // A failure is forwarded unchanged, with the same Throwable. Only the Ok payload goes
        // through toMasks, and the converted list is wrapped in a new Ok.
        downstream.emit(
            when (value) {
                is Err -> value
                is Ok -> Ok(value.value.toMasks())
            }
        )
    }
}
