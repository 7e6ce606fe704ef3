/*
 * Turns the repository's stream of animation categories into one where each animation's name
 * starts with its subcategory's name, and passes errors through unchanged. execute maps each
 * emitted Result. An Ok list goes through the category overload, which rebuilds each category's
 * subcategories through the subcategory overload, which in turn copies each animation with the new
 * name.
 */
package io.invideo.shared.features.animation.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Animation
import io.invideo.shared.libs.gfxservice.domain.data.AnimationCategory
import io.invideo.shared.libs.gfxservice.domain.data.AnimationSubcategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AnimationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val animationRepository: IAnimationRepository,
) : FlowUseCase<Unit, List<AnimationCategory>>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {

    override fun execute(parameters: Unit):
            Flow<Result<List<AnimationCategory>, Throwable>> {

        // Each emission is transformed on its own, so an Ok that arrives after an Err is still
        // renamed.
        return animationRepository
            .getAnimations()
            .map { result ->
                when (result) {
                    is Ok -> Ok(
                        value = result.value.map(::prependSubcategoryNameToAnimationName)
                    )

                    is Err -> result
                }
            }
    }

    /**
     * Builds copies instead of changing the categories in place, so the received objects keep
     * their own names.
     */
    private fun prependSubcategoryNameToAnimationName(category: AnimationCategory): AnimationCategory {
        return category.copy(
            subCategories = category.subCategories.map(::prependSubcategoryNameToAnimationName)
        )
    }

    private fun prependSubcategoryNameToAnimationName(subcategory: AnimationSubcategory): AnimationSubcategory {
        // Example: subcategory "Fade" with animation "In" gives "Fade In"; the space is added even
        // when either name is empty.
        return subcategory.copy(
            gfxData = subcategory.gfxData.map { animation: Animation ->
                animation.copy(name = "${subcategory.name} ${animation.name}")
            }
        )
    }
}
