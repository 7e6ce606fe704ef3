/*
 * Checks that the animation view model lists the local server's categories and animations, and
 * that the categories land in the cache database.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.features.animation.di.createAnimationVM
import io.invideo.shared.features.animation.presentation.AnimationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnimationsTest {

    @Before
    fun setUp() {
        LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun animationCategoriesComeFromTheServerThroughTheCache() {
        val loaded = createAnimationVM().viewStateFlow
            .await { it is AnimationViewModel.ViewState.Success } as AnimationViewModel.ViewState.Success
        // Category names keep the view model's order, while the cached ids are sorted before
        // comparison because the query's order is not asserted.
        assertEquals(listOf("In", "Out"), loaded.animationWithCategory.map { it.name })
        // Animation names are flattened across categories and subcategories in order.
        val names = loaded.animationWithCategory.flatMap { category -> category.subCategories.flatMap { it.gfxData } }.map { it.name }
        assertEquals(listOf("Fade From Left", "Zoom Small"), names)

        val cache = GlobalContext.get().get<CacheDatabase>()
        assertEquals(listOf("in", "out"), cache.categoryAnimationsQueries.selectAllCategories().executeAsList().map { it.id }.sorted())
    }
}
