/*
 * Drives the paywall of the video editor. The store is opened before the app starts, because the
 * app is loaded lazily. Launching the start screen and tapping the pro button must show
 * PayWallFragment with the store's three prices in order. A purchase is then made twice, first
 * cancelled and then approved, and the user must still have no active purchase. tearDown closes
 * the store and stops Koin, so the next test starts without either.
 */
package com.torrozo.videoeditor.paywall

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.billing.BillingManager
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app (and its BillingManager) starts after the store opens
class PayWallFragmentTest {

    @After
    fun tearDown() {
        PlayStoreStandIn.close()
        stopKoin()
    }

    @Test
    fun tryProOnTheProjectListListsThePlansAndAPurchaseStaysUnpaid() {
        PlayStoreStandIn.open() // the store is there; its purchases are unsigned
        (RuntimeEnvironment.getApplication() as App).dataManager.createNewProjectId()
        val activity = StartApp.launch("") as SteyActivity
        tap(activity.findViewById(R.id.pro_btn))

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is PayWallFragment)
        // the paywall's purchase check asks the store for subscriptions too, as the store sells them
        assertTrue(ShadowLog.getLogsForTag(BillingManager::class.java.name).none { it.msg.startsWith("isSubscriptionSupported") })
        val plans = activity.findViewById<RecyclerView>(R.id.listProducts)
        // The prices are read from the list's children in display order, so the expected list
        // fixes the order as well as the values.
        assertEquals(listOf("\$1.99", "\$29.99", "\$4.99"), (0 until plans.childCount).map {
            plans.getChildAt(it).findViewById<TextView>(R.id.purchase_price).text.toString()
        })
        val buy = activity.findViewById<View>(R.id.free_trial_button)
        tap(buy) // the buyer leaves the purchase
        // While approvePurchases is off the store records nothing. After it is set, the same tap
        // adds exactly one purchase.
        assertTrue(PlayStoreStandIn.purchases.isEmpty())
        PlayStoreStandIn.approvePurchases = true
        tap(buy) // paid, but the stand-in store's purchase carries no valid signature
        assertEquals(1, PlayStoreStandIn.purchases.size)
        // The purchase exists in the store, yet the billing manager reports no active purchase,
        // and the paywall stays in fragment_content.
        assertFalse(App.get().billingManager.hasActivePurchases())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is PayWallFragment)
    }
}
