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
    fun watchingTheRewardedAdRemovesTheWatermarkButMakesNoPurchase() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adsManager = AdsManager(activity)
        assertFalse(adsManager.isRewardedLoaded())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(adsManager.isRewardedLoaded())

        val proLabel = View(activity)
        val watermarkSwitch = Switch(activity).apply { isChecked = true }
        adsManager.showRewarded(activity, proLabel, watermarkSwitch)

        assertFalse(watermarkSwitch.isChecked)
        assertEquals(View.INVISIBLE, proLabel.visibility)
        assertTrue(App.get().billingManager.hasActivePurchasesOrWatermarkRewards())
        assertFalse(App.get().billingManager.hasActivePurchases())
        assertFalse(adsManager.isRewardedLoaded()) // one ad, one reward
    }
}
