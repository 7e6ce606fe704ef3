package com.torrozo.videoeditor.manager

import com.torrozo.videoeditor.model.Filter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FontsAndFiltersManagerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    fun fontsFollowTheCountryAndFiltersStartWithNone() {
        val context = RuntimeEnvironment.getApplication()
        val fonts = FontsManager(context.assets, context)
        assertEquals(listOf("Roboto-Regular", "PTSans-Regular"), fonts.fontsList.map { it.font_name })
        assertTrue(fonts.getFontByName("PTSans-Regular").isFont_pro)
        assertEquals("Roboto-Regular", fonts.getFontByName("missing").font_name)

        val filters = FiltersManager(context.assets).filtersList
        assertSame(Filter.NONE, filters[0])
        assertEquals(listOf("None", "Mono", "Sepia", "Vintage", "Cold"), filters.map { it.name })
        assertEquals(listOf(false, false, false, true, true), filters.map { it.isPro })
    }
}
