/*
 * Converts each emitted Result of cached effect categories into a Result of domain EffectCategory
 * lists. It passes that result straight to the downstream collector, producing exactly one output
 * for each input, in the same order.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithEffects
import io.invideo.shared.features.mediaGfx.data.sources.remote.toEffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import kotlinx.coroutines.flow.FlowCollector

internal class EffectFlowMapCollector(private val downstream: FlowCollector<Result<List<EffectCategory>, Throwable>>) :
    FlowCollector<Result<Collection<CategoryWithEffects>, Throwable>> {
    override suspend fun emit(value: Result<Collection<CategoryWithEffects>, Throwable>) {
        // A failure is forwarded unchanged, with the same Throwable. Only the Ok payload goes
        // through toEffectCategory, and the converted list is wrapped in a new Ok.
        downstream.emit(
            when (value) {
                is Err -> value
                is Ok -> Ok(value.value.toEffectCategory())
            }
        )
    }
}
