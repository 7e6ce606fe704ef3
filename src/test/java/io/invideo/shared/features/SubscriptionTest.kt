/*
 * Exercises plan lists, current-subscription details, purchase, restore and receipt checks against
 * LocalServer and PlayStoreStandIn. The tests set PlayStoreStandIn's approvePurchases switch and
 * read back its recorded purchases. Each test starts with a new signed-in account whose subscribed
 * and IAP-linked flags are set to false. PlayStoreStandIn is opened before each test and closed
 * before Koin stops. Purchases are approved only in tests that turn approvePurchases on. The rest
 * check that an unapproved purchase never leaves the in-progress state and that nothing is marked
 * subscribed.
 */
package io.invideo.shared.features

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStoreStandIn
import io.invideo.localserver.LocalServer
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionsDetailsVM
import io.invideo.shared.features.subscription.di.createPurchaseSubscriptionVM
import io.invideo.shared.features.subscription.di.createReceiptDetailsVM
import io.invideo.shared.features.subscription.di.createSubscriptionsV2VM
import io.invideo.shared.features.subscription.di.createSubscriptionsVM
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsError
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel.PurchaseSubscriptionViewState
import io.invideo.shared.features.subscription.presentation.ReceiptDetailsViewModel.ReceiptDetailsViewState
import io.invideo.shared.features.subscription.presentation.SubscriptionsV2ViewModel
import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.shared.libs.session.SubscriptionPreference
import io.invideo.subscription.LaunchBillingParams
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    private lateinit var server: LocalServer

    /**
     * This is a getter, so each read resolves from the current Koin context.
     */
    private val subscriptionPreference get() = GlobalContext.get().get<SubscriptionPreference>()

    @Before
    fun setUp() {
        server = LocalServer.ensureStarted()
        PlayStoreStandIn.open()
        runBlocking {
            val account = server.addAccount("sam.${System.nanoTime()}@example.com", "Sam Ortiz", "secret1")
            GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account))
            // Both flags are reset, so every test starts as an unsubscribed, unlinked user
            // whatever earlier tests stored.
            subscriptionPreference.markSubscribed(false)
            subscriptionPreference.setIsIapLinked(false)
        }
    }

    @After
    fun tearDown() {
        PlayStoreStandIn.close()
        stopKoin()
    }

    /**
     * A purchase needs an Activity. Robolectric builds one and takes it through setup, which
     * brings it up to resumed.
     */
    private fun launchBillingParams() =
        LaunchBillingParams.createInstance(Robolectric.buildActivity(Activity::class.java).setup().get())

    @Test
    fun plansV1AndV2CarryTheStorePricesAndFreeTrialLabels() {
        val v1 = createSubscriptionsVM(SubscriptionsViewModel.PlanFilter.None).viewStateFlow
            .await { it is SubscriptionsViewModel.SubscriptionsListViewState.Success }
            as SubscriptionsViewModel.SubscriptionsListViewState.Success
        // The category without plans is dropped; labels and prices are the store's.
        assertEquals(listOf("Pro", "Business"), v1.subscriptions.categories.map { it.label })
        val pro = v1.subscriptions.categories.first().plans
        assertEquals(listOf("Pro Monthly", "Pro Yearly"), pro.map { it.label })
        assertEquals(listOf("4.99", "39.99"), pro.map { it.sellingPriceString })
        // Only the monthly plan describes a trial; the yearly one has none.
        assertEquals("Start My 7-day Free Trial", pro.first().freeTrialDetails?.buttonText)
        assertNull(pro.last().freeTrialDetails)
        // Even so, this fresh account is not offered the trial.
        assertFalse(v1.subscriptions.isFreeTrialAvailableForUser)

        // With "variant1" the plans are 111 and 112. With null, in the last test, they are 101 and
        // 102.
        val v2 = createSubscriptionsV2VM(SubscriptionsV2ViewModel.PlanFilter.None, "variant1").viewStateFlow
            .await { it is SubscriptionsV2ViewModel.SubscriptionsListViewState.Success }
            as SubscriptionsV2ViewModel.SubscriptionsListViewState.Success
        assertEquals(listOf(111, 112), v2.subscriptions.plans.map { it.id })
        // A null button text means the second plan has no free trial.
        assertEquals(listOf("Start 7-Day Free Trial", null), v2.subscriptions.plans.map { it.freeTrialDetails?.buttonText })
        assertEquals("79.99", v2.subscriptions.plans.last().sellingPriceString)
    }

    @Test
    fun currentSubscriptionOfASignedInFreeUser() {
        val details = createCurrentSubscriptionsDetailsVM().viewStateFlow
            .await { it is CurrentSubscriptionDetailsViewState.Success } as CurrentSubscriptionDetailsViewState.Success
        // A new account reads as the free plan, and fetching the details leaves both local flags
        // false.
        assertEquals("free", details.currentSubscriptionDetailsResponse.plan)
        assertTrue(details.currentSubscriptionDetailsResponse.isFreeUser)
        runBlocking {
            assertFalse(subscriptionPreference.isSubscribed())
            assertFalse(subscriptionPreference.isIapLinked())
        }
    }

    @Test
    fun purchaseAndRestoreAreUnpaidUnlessTheStoreApproves() {
        val viewModel = createPurchaseSubscriptionVM()
        // Restoring with nothing approved in the store ends in PaymentFailure.
        viewModel.restorePurchases()
        viewModel.viewStateFlow.await { it is PurchaseSubscriptionViewState.PaymentFailure }

        viewModel.purchaseSubscription("pro_monthly", launchBillingParams())
        // With approvePurchases unset, the purchase must not complete. The main looper is idled 20
        // times with 20 ms pauses, about 400 ms, to give any result time to arrive.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // await { true } takes the first state the flow gives, which must still be
        // PaymentInProgress.
        assertEquals(PurchaseSubscriptionViewState.PaymentInProgress, viewModel.viewStateFlow.await { true })
        assertTrue(PlayStoreStandIn.purchases.isEmpty())
        runBlocking { assertFalse(subscriptionPreference.isSubscribed()) }
    }

    @Test
    fun anApprovedPurchaseIsSentForValidationAndTheRefusedReceiptLeavesTheUserUnsubscribed() {
        // Approval is switched on before the purchase so that the store completes it.
        PlayStoreStandIn.approvePurchases = true
        val viewModel = createPurchaseSubscriptionVM()
        viewModel.purchaseSubscription("pro_monthly", launchBillingParams())
        viewModel.viewStateFlow.await { it == PurchaseSubscriptionViewState.ReceiptValidationFailure }
        // single() requires exactly one recorded purchase, and its token must be in the body of
        // the verify_purchase request.
        val token = PlayStoreStandIn.purchases.single().purchaseToken
        assertTrue(server.requests.any { it.path == "/subscription/verify_purchase" && it.body.contains(token) })
        runBlocking { assertFalse(subscriptionPreference.isSubscribed()) }

        viewModel.restorePurchases()
        // The flow may still hold ReceiptValidationFailure from the purchase. Waiting first for
        // PaymentSuccess or ReceiptValidationInProgress stops the next wait from matching that old
        // failure.
        viewModel.viewStateFlow.await { it is PurchaseSubscriptionViewState.PaymentSuccess || it == PurchaseSubscriptionViewState.ReceiptValidationInProgress }
        viewModel.viewStateFlow.await { it == PurchaseSubscriptionViewState.ReceiptValidationFailure }
    }

    @Test
    fun theFreeTrialIsOfferedOnAStoreReceiptTheServerHasNotUsed() {
        // Before any purchase, receipt details end in Failure.
        createReceiptDetailsVM().viewStateFlow.await { it is ReceiptDetailsViewState.Failure }

        PlayStoreStandIn.approvePurchases = true
        createPurchaseSubscriptionVM().run {
            purchaseSubscription("pro_monthly", launchBillingParams())
            viewStateFlow.await { it == PurchaseSubscriptionViewState.ReceiptValidationFailure }
        }
        // After an approved purchase, receipt details succeed even though the server refused the
        // receipt.
        createReceiptDetailsVM().viewStateFlow.await { it == ReceiptDetailsViewState.Success }
        val v2 = createSubscriptionsV2VM(SubscriptionsV2ViewModel.PlanFilter.None, null).viewStateFlow
            .await { it is SubscriptionsV2ViewModel.SubscriptionsListViewState.Success }
            as SubscriptionsV2ViewModel.SubscriptionsListViewState.Success
        assertEquals(listOf(101, 102), v2.subscriptions.plans.map { it.id })
        // This time the trial is offered, after an offer-eligibility request to the server.
        assertTrue(v2.subscriptions.isFreeTrialAvailableForUser)
        assertTrue(server.requests.any { it.path == "/subscription/check_offer_eligibility" })
    }
}
