/*
 * Loads the session and pro modules into Koin with a test application, JSON, dispatchers and a
 * silent crash reporter. It then checks the pro view model, the onboarding session paywall rule
 * and the pro state use case against one shared SubscriptionPreference. Each step depends on the
 * marks left by the steps before it, so the order of calls matters.
 */
package io.invideo.shared.libs.pro

import android.app.Application
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.networking.createJson
import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.pro.di.createOnboardSessionPaywallViewModel
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.di.proModule
import io.invideo.shared.libs.pro.domain.ProStateUseCase
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.session.SubscriptionPreference
import io.invideo.shared.libs.session.di.sessionPrefsModule
import com.github.michaelbull.result.Ok
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProStateTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun proStateAndTheOnboardingPaywallRule() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as Application
        val crashReporter = object : CrashReporter {
            override fun setUserId(userId: String) = Unit
            override fun recordException(throwable: Throwable) = Unit
            override fun log(message: String) = Unit
            override fun setMetadata(key: String, value: String) = Unit
        }
        // The first module supplies the application, JSON, dispatchers and crash reporter from the
        // container for the session prefs and pro modules.
        loadKoinModules(
            listOf(
                module {
                    single { app }
                    single { createJson() }
                    single { AppDispatchers() }
                    single<CrashReporter> { crashReporter }
                },
                sessionPrefsModule,
                proModule,
            ),
        )
        val subscription = koinInstance.get<SubscriptionPreference>()
        // Starting unsubscribed shows that the view model's answers below do not come from the
        // stored subscription.
        subscription.markSubscribed(false)

        // The app's choice: subscriptions are disabled, so the pro view model treats everyone as pro.
        val proViewModel = createProViewModel()
        assertTrue(proViewModel.isUserPro())
        assertFalse(proViewModel.isSubscriptionEnabled())
        assertEquals(ProViewModel.ViewState.Subscribed, proViewModel.viewStateFlow.value)

        val paywall = createOnboardSessionPaywallViewModel()
        // The first call both answers true and records the mark, so the second call returns false.
        assertTrue(paywall.shouldShowSessionPopupAndMark())
        assertFalse(paywall.shouldShowSessionPopupAndMark())
        // With the mark cleared, the false below comes from the subscription alone.
        paywall.clearSessionPopupMark()
        subscription.markSubscribed(true)
        assertFalse(paywall.shouldShowSessionPopupAndMark())

        // The use case returns a Flow; only its first emission is checked.
        assertEquals(Ok(true), koinInstance.get<ProStateUseCase>().invoke(Unit).first())
    }
}
