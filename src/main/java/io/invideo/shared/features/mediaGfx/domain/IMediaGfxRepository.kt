/*
 * Declares the data source that the media graphics use cases read from. Effects, filters, masks
 * and transitions are exposed as flows of Result, so failures arrive as values instead of
 * exceptions. The three tune-balance lists are plain properties that callers read synchronously.
 */
package io.invideo.shared.features.mediaGfx.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance
import kotlinx.coroutines.flow.Flow

interface IMediaGfxRepository {

    fun getEffects(): Flow<Result<List<EffectCategory>, Throwable>>

    /**
     * FilterListUseCase combines this flow with the stored asset ids, so each emission here
     * re-emits the marked filter list.
     */
    fun getFilters(): Flow<Result<List<FilterCategory>, Throwable>>

    fun getMasks(): Flow<Result<List<Mask>, Throwable>>

    fun getTransitions(): Flow<Result<List<TransitionCategory>, Throwable>>

    val grainBalance: List<TuneBalance<GrainBalance>>

    val defocusBalance: List<TuneBalance<DefocusBalance>>

    val adjustmentBalance: List<TuneBalance<AdjustmentBalance>>
}
