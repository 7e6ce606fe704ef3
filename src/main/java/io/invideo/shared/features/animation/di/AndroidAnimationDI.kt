/*
 * Supplies an animation view model by delegating to the shared Koin lookup.
 */
package io.invideo.shared.features.animation.di

import io.invideo.shared.features.animation.presentation.AnimationViewModel

fun createAnimationViewModel(): AnimationViewModel {
    return createAnimationVM()
}
