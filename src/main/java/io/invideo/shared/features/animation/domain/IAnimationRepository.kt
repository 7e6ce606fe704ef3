/*
 * Source contract for the animation use case: a flow of category lists or failures.
 */
package io.invideo.shared.features.animation.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.libs.gfxservice.domain.data.AnimationCategory
import kotlinx.coroutines.flow.Flow

interface IAnimationRepository {
    fun getAnimations(): Flow<Result<List<AnimationCategory>, Throwable>>
}
