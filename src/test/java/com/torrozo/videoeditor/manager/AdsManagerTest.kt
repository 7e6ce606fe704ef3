/*
 * Checks AdsManager when no ad ever loads. After the main looper is idled, the rewarded ad reports
 * not loaded, and asking to show the rewarded or the interstitial ad changes nothing. The
 * watermark switch stays on, the pro label stays visible, and the billing manager records no
 * purchase or watermark reward.
 */
package com.torrozo.videoeditor.manager

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Switch
import com.torrozo.videoeditor.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun withNoAdFilledTheWatermarkStaysAndNoRewardIsGranted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adsManager = AdsManager(activity)
        // Idling lets any callback posted to the main looper run, so the not-loaded state checked
        // next is the settled one.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(adsManager.isRewardedLoaded())

        val proLabel = View(activity)
        val watermarkSwitch = Switch(activity).apply { isChecked = true }
        adsManager.showRewarded(activity, proLabel, watermarkSwitch)
        adsManager.showIntestitial(activity)

        assertTrue(watermarkSwitch.isChecked)
        assertEquals(View.VISIBLE, proLabel.visibility)
        assertFalse(App.get().billingManager.hasActivePurchasesOrWatermarkRewards())
    }
}
