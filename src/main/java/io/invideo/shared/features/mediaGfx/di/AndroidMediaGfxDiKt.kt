/*
 * Gives Android public entry points that build each media-graphics screen view model by calling
 * the matching create…VM function. The three balance factories take a starting intensity for each
 * balance kind and pass that map on.
 */
package io.invideo.shared.features.mediaGfx.di

import io.invideo.shared.features.mediaGfx.presentation.AdjustmentBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.DefocusBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.EffectViewModel
import io.invideo.shared.features.mediaGfx.presentation.FilterViewModel
import io.invideo.shared.features.mediaGfx.presentation.GrainBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.MaskViewModel
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance

/**
 * Android factories for the screens; each factory here only delegates to its
 * matching create…VM function, adding no setup.
 */
public fun createMaskViewModel(): MaskViewModel {
    return createMaskVM()
}

public fun createFilterViewModel(): FilterViewModel {
    return createFilterVM()
}

public fun createEffectViewModel(): EffectViewModel {
    return createEffectVM()
}

/**
 * The map is forwarded as given. An empty map stays empty, with no defaults added here.
 */
public fun createAdjustmentBalanceViewModel(
    initialIntensity: Map<AdjustmentBalance, Float>,
): AdjustmentBalanceViewModel {
    return createAdjustmentBalanceVM(initialIntensity)
}

/**
 * Same pass-through as the adjustment factory, keyed by DefocusBalance.
 */
public fun createDefocusBalanceViewModel(
    initialIntensity: Map<DefocusBalance, Float>,
): DefocusBalanceViewModel {
    return createDefocusBalanceVM(initialIntensity)
}

/**
 * Same pass-through, keyed by GrainBalance.
 */
public fun createGrainBalanceViewModel(
    initialIntensity: Map<GrainBalance, Float>,
): GrainBalanceViewModel {
    return createGrainBalanceVM(initialIntensity)
}

/**
 * Takes no arguments, like the mask, filter and effect factories.
 */
public fun createTransitionViewModel(): TransitionViewModel {
    return createTransitionVM()
}
