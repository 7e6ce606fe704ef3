package com.torrozo.videoeditor

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun applicationStartsAsTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertTrue(App.get() === RuntimeEnvironment.getApplication())
    }
}
