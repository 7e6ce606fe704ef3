/*
 * Maps each emitted Result of cached transition categories to a Result of domain
 * TransitionCategory lists. It forwards that result downstream, producing one output for each
 * input, in the same order.
 */
package io.invideo.shared.features.mediaGfx.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithTransitions
import io.invideo.shared.features.mediaGfx.data.sources.remote.toTransitionCategory
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import kotlinx.coroutines.flow.FlowCollector

internal class TransitionFlowMapCollector(private val downstream: FlowCollector<Result<List<TransitionCategory>, Throwable>>) :
    FlowCollector<Result<Collection<CategoryWithTransitions>, Throwable>> {
    override suspend fun emit(value: Result<Collection<CategoryWithTransitions>, Throwable>) {
        // Errors pass through unchanged. An Ok collection is converted element by element, so the
        // output keeps the input's size and iteration order: for example, three
        // CategoryWithTransitions give three TransitionCategory objects.
        downstream.emit(
            when (value) {
                is Err -> value
                is Ok -> Ok(value.value.map { it.toTransitionCategory() })
            }
        )
    }
}
