/*
 * Builds static option lists with one TuneBalance per enum constant, each tagged with the
 * BalanceType of its enum family. Items keep the enum's declaration order.
 */
package io.invideo.shared.features.mediaGfx.presentation

import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.BalanceType
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance

fun getAdjustments(): List<TuneBalance<AdjustmentBalance>> {
    // A new list is created on every call. An enum with three constants yields three items.
    return AdjustmentBalance.values().map {
        TuneBalance(BalanceType.ADJUST, it)
    }
}

fun getGrains(): List<TuneBalance<GrainBalance>> {
    return GrainBalance.values().map {
        TuneBalance(BalanceType.GRAIN, it)
    }
}

fun getDefocus(): List<TuneBalance<DefocusBalance>> {
    return DefocusBalance.values().map {
        TuneBalance(BalanceType.DEFOCUS, it)
    }
}
