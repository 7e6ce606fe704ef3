/*
 * Checks that a recorded trial subscription stays a trial until its purchase time is more than a
 * week old. The test writes purchaseTime into the project preferences directly and asks the tag
 * manager to check again after each change.
 */
package com.torrozo.videoeditor.manager

import com.torrozo.videoeditor.App
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagManagerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aTrialCountsAsConvertedOnlyAfterEightDays() {
        val prefs = App.get().projectSp
        val tagManager = App.get().tagManager
        tagManager.trackStartTrial("4.99", "USD", "GPA.1")

        // Seven days ago is inside the eight-day window, so isTrial must still read true. Nine
        // days ago, in the second step, is past the window and must clear it.
        prefs.edit().putLong("purchaseTime", System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000).commit()
        tagManager.checkIfUserIsConvertedToSubs()
        assertTrue(prefs.getBoolean("isTrial", true))

        prefs.edit().putLong("purchaseTime", System.currentTimeMillis() - 9L * 24 * 60 * 60 * 1000).commit()
        tagManager.checkIfUserIsConvertedToSubs()
        assertFalse(prefs.getBoolean("isTrial", true))
    }
}
