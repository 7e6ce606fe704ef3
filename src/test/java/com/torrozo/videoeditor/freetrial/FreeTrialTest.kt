/*
 * Seeds the trial list in the Firebase Realtime Database and checks FreeTrial.isUserTrial against
 * the account stored in the app's project preferences. An account whose final date is still ahead
 * counts as on trial. One whose date has passed does not, and neither does an account missing from
 * the list.
 */
package com.torrozo.videoeditor.freetrial

import com.google.firebase.database.FirebaseDatabase
import com.torrozo.videoeditor.App
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreeTrialTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theChosenAccountIsOnTrialUntilItsFinalDate() {
        FirebaseDatabase.getInstance().getReference("android_users_trial").setValue(
            mapOf(
                "1" to mapOf("email" to "someone@example.com", "final_date" to "2999-12-31"),
                "2" to mapOf("email" to "former@example.com", "final_date" to "2000-01-01"),
            )
        )
        val prefs = App.get().projectSp

        // commit() writes synchronously, so a FreeTrial built on the next line already reads the
        // new account.
        prefs.edit().putString("authAccount", "someone@example.com").putString("accountType", "com.google").commit()
        assertTrue(FreeTrial().isUserTrial)

        prefs.edit().putString("authAccount", "former@example.com").commit()
        assertFalse(FreeTrial().isUserTrial)

        prefs.edit().putString("authAccount", "nobody@example.com").commit()
        assertFalse(FreeTrial().isUserTrial)
    }
}
