/*
 * Checks how FontsManager and FiltersManager read their lists from the app's assets. The font list
 * depends on the locale qualifiers, and an unknown font name falls back to Roboto-Regular. The
 * filter list starts with Filter.NONE, followed by the asset filters with their pro flags. The
 * second test switches through six locales and loads every listed font for real.
 */
package com.torrozo.videoeditor.manager

import android.graphics.Typeface
import com.torrozo.videoeditor.model.Filter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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
        // An unknown name gives Roboto-Regular instead of failing.
        assertEquals("Roboto-Regular", fonts.getFontByName("missing").font_name)

        val filters = FiltersManager(context.assets).filtersList
        // assertSame checks the first entry is the very Filter.NONE object, not an equal copy.
        assertSame(Filter.NONE, filters[0])
        assertEquals(listOf("None", "Mono", "Sepia", "Vintage", "Cold"), filters.map { it.name })
        assertEquals(listOf(false, false, false, true, true), filters.map { it.isPro })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the font files are read for real
    fun everyFontOfEveryCountrysListLoads() {
        val context = RuntimeEnvironment.getApplication()
        val loaded = listOf("en-rUS", "ru-rRU", "el-rGR", "hi-rIN", "vi-rVN", "zh-rCN").flatMap { qualifiers ->
            RuntimeEnvironment.setQualifiers(qualifiers)
            val fonts = FontsManager(context.assets, context)
            fonts.fontsList.map { assertNotSame(Typeface.DEFAULT, fonts.getTypeface(it.font_name)); it.font_name }
        }
        // Counted as a set, so a name shared by several locales counts once.
        assertEquals(9, loaded.toSet().size) // every list was read
    }
}
