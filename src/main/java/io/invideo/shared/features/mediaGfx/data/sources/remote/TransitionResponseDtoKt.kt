/*
 * Maps the remote transition response into local category entities paired with their transitions.
 * It then maps those pairs into domain transition categories, so data flows from DTO to local rows
 * to domain.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.shared.database.cache.TransitionCategoryEntity
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithTransitions
import io.invideo.shared.libs.gfxservice.data.sources.remote.toTransition
import io.invideo.shared.libs.gfxservice.data.sources.remote.toTransitionEntity
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory

/**
 * Yields one entry per DTO category, in the same order. An empty category list gives an empty
 * result.
 */
internal fun TransitionResponseDto.toCategoryWithTransitions(): List<CategoryWithTransitions> {
    // A category with no transitions keeps an empty transitions list.
    return categories.map { category ->
        CategoryWithTransitions(
            category = TransitionCategoryEntity(
                id = category.id,
                name = category.name,
            ),
            transitions = category.transitions.map { it.toTransitionEntity() },
        )
    }
}

/**
 * Copies the category id and name, and turns each stored transition into its domain form.
 */
internal fun CategoryWithTransitions.toTransitionCategory(): TransitionCategory {
    return TransitionCategory(
        id = this.category.id,
        name = this.category.name,
        gfxData = this.transitions.map { it.toTransition() },
    )
}
