package com.torrozo.videoeditor.paywall

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.fragments.ActionFragment
import com.torrozo.videoeditor.interfaces.ActionId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayWallFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun beAProOpensThePaywallWithNothingToBuyWhileBillingAnswersUnpaid() {
        val activity = StartApp.launch("") as SteyActivity
        val first = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as ActionFragment

        first.actionListener.onAction(ActionId.ACTION_FRAGMENT_BE_A_PRO)
        shadowOf(Looper.getMainLooper()).idle()

        val paywall = activity.supportFragmentManager.findFragmentById(R.id.fragment_content)
        assertTrue(paywall is PayWallFragment)
        assertFalse(App.get().billingManager.hasActivePurchases())
        assertEquals(PayWallPagerEnum.values().size, activity.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.free_trial_button).visibility)

        activity.findViewById<View>(R.id.no_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) === first)
    }
}
