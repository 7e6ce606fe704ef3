/*
 * Walks the subscription screens of home's navigation graph against the local server and the
 * store. Paywall 1 loads the server's plans, with one selected and showing a store price, and a
 * cancelled purchase sends nothing for validation. Paywall 2 leads to the plan video, closing the
 * success animation closes the paywall, and the details screen shows the free plan. Screens are
 * reached by deep links and found as the NavHostFragment's child that has a view. waitFor and
 * waitUntil run the main looper until each screen appears.
 */
package io.invideo.muses.androidInvideo.feature.subscription

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.feature.subscription.ui.lottiescreen.LottieScreenFragment
import io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen1.PaywallScreen1Fragment
import io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen1.PlanAdapter
import io.invideo.muses.androidInvideo.feature.subscription.ui.paywallscreen2.PaywallScreen2Fragment
import io.invideo.muses.androidInvideo.feature.subscription.ui.subscriptiondetails.SubscriptionDetailsFragment
import io.invideo.muses.androidInvideo.feature.subscription.ui.video.VideoFragment
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class SubscriptionScreensTest {

    @After
    fun tearDown() {
        PlayStoreStandIn.close()
        stopKoin()
    }

    @Test
    fun paywallsShowTheServersPlansThePurchaseEndsUnpaidAndTheDetailsShowTheFreePlan() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("eve.${System.nanoTime()}@example.com", "Eve Moss", "secret12")
        // The session token for the new account is stored before launch, so the screens' server
        // calls are made as this user.
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        PlayStoreStandIn.open() // the store is there; this test approves no purchase
        val activity = StartApp.launch("invideo://paywallScreen1/?planIds=null&source=Settings") as HomeActivity
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment

        // paywall 1: the plans of the server's default category, one of them selected
        val paywall1 = waitFor { host.shown<PaywallScreen1Fragment>() }
        val plans = paywall1.requireView().findViewById<RecyclerView>(R.id.recyclerview_plan)
        // getSelectedPlan is polled until it is non-null, because the plans arrive asynchronously.
        waitUntil { (plans.adapter as PlanAdapter).getSelectedPlan() != null }
        val plan = (plans.adapter as PlanAdapter).getSelectedPlan()!!
        assertTrue(plan.playStorePlanDetails.productId in setOf("pro_monthly", "pro_yearly", "business_monthly", "business_yearly"))
        val price = waitFor { plans.findViewHolderForAdapterPosition(0) }.itemView.findViewById<TextView>(R.id.text_plan_price).text.toString()
        // The pattern needs non-digits, then digits, a dot and one or two decimals. So "$4.99"
        // passes, and a price without a symbol does not.
        assertTrue(price, Regex("""\D+\d+\.\d\d?""").matches(price)) // the store's price as it gives it, e.g. $4.99

        // the buyer leaves the store's purchase flow: nothing is bought or sent for validation, the paywall stays
        val requestsBefore = server.requests.size // the server is shared by the JVM's tests
        tap(paywall1.requireView().findViewById<View>(R.id.btn_start_trail))
        // No event marks that nothing happened, so the test waits a fixed 3 s. It then checks that
        // no purchase, no verify request and no success animation appeared.
        val end = System.currentTimeMillis() + 3_000
        waitUntil { System.currentTimeMillis() > end }
        assertTrue(PlayStoreStandIn.purchases.isEmpty())
        // Only requests made after the recorded count are checked, since earlier tests may have
        // sent their own.
        assertTrue(server.requests.drop(requestsBefore).none { it.path == "/subscription/verify_purchase" })
        assertEquals(null, host.shown<LottieScreenFragment>())
        assertTrue(paywall1.isVisible)

        // paywall 2 (see features), then the plan's video
        tap(waitFor { plans.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.btn_see_features))
        val paywall2 = waitFor { host.shown<PaywallScreen2Fragment>() }
        waitUntil { paywall2.requireView().findViewById<TextView>(R.id.text_plan_name).text.isNotEmpty() }
        tap(paywall2.requireView().findViewById<View>(R.id.icon_play))
        val video = waitFor { host.shown<VideoFragment>() }
        assertTrue(video.requireArguments().getString("videoUrl").orEmpty().isNotEmpty())

        // the purchase-success animation, as a validated purchase opens it; closing it closes the paywall
        host.navController.navigate(Uri.parse("invideo://showLottieScreen/?fileName=sign_up_to_filmr_pro_mobile.json"))
        val lottie = waitFor { host.shown<LottieScreenFragment>() }
        tap(lottie.requireView().findViewById<View>(R.id.icon_back))
        // Closing the animation leaves no shown paywall 1 in the host.
        waitUntil { host.shown<PaywallScreen1Fragment>() == null }

        // current subscription details: the free plan, with its upgrade
        host.navController.navigate(Uri.parse("invideo://subscriptionDetailsScreen"))
        val details = waitFor { host.shown<SubscriptionDetailsFragment>() }
        waitUntil { details.requireView().findViewById<TextView>(R.id.text_plan_name).text.toString() == "Free" }
        // For the free plan, the status reads "active" and the button offers the upgrade.
        assertEquals("active", details.requireView().findViewById<TextView>(R.id.text_status_value).text.toString())
        assertEquals("Upgrade to Pro", details.requireView().findViewById<TextView>(R.id.button_upgrade).text.toString())
    }

    /**
     * Returns the first child fragment of type T that has a view, so a fragment kept on the back
     * stack without a view is skipped.
     */
    private inline fun <reified T : Fragment> NavHostFragment.shown(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Polls value through waitUntil and keeps its first non-null result. It fails with "timed out"
     * rather than returning null, so callers can use the result directly.
     */
    private fun <T> waitFor(value: () -> T?): T {
        var found: T? = null
        waitUntil { value()?.also { found = it } != null }
        return found!!
    }

    /**
     * The condition is checked first, then the deadline. Otherwise the loop runs the main looper's
     * pending tasks and sleeps 10 ms, so work posted by the screens gets to run between checks.
     */
    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
