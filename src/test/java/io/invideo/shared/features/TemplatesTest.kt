/*
 * Robolectric test that reads template categories and then one category's templates from the local
 * server, and checks names and order.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.features.template.di.createTemplateListVM
import io.invideo.shared.features.template.di.createTemplatePreviewVM
import io.invideo.shared.features.template.presentation.TemplateListViewModel
import io.invideo.shared.features.template.presentation.TemplatePreviewViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    @Before
    fun setUp() {
        // The server is needed here, but no reference to it is kept.
        LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun categoriesAndACategorysTemplatesOfTheSupportedVersions() {
        val categories = createTemplatePreviewVM().viewStateFlow
            .await { it is TemplatePreviewViewModel.ViewState.Success } as TemplatePreviewViewModel.ViewState.Success
        // The category order must match what the server returns.
        assertEquals(listOf("Travel", "Birthday"), categories.templateCategories.map { it.name })

        // An empty Success is skipped, so the assertion sees the loaded list.
        val travel = createTemplateListVM("travel").viewStateFlow
            .await { it is TemplateListViewModel.ViewState.Success && it.templates.isNotEmpty() } as TemplateListViewModel.ViewState.Success
        assertEquals(listOf("Beach Trip", "City Walk"), travel.templates.map { it.name })
    }
}
