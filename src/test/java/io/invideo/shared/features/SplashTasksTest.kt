/*
 * Checks where SplashScreenViewModel sends a user. When signed out it emits NavigateToLogin. After
 * an email sign-up, it emits a home event once the subscription has been fetched from LocalServer.
 * beginSplashTasks is called before each wait on eventsFlow, and the view model is looked up
 * through splash() for each run.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.app.presentation.SplashScreenViewModel
import io.invideo.shared.features.auth.di.createEmailSignUpVM
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTasksTest {

    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun splash() = GlobalContext.get().get<SplashScreenViewModel>()

    @Test
    fun splashSendsANewUserToLoginAndASignedInUserHomeAfterFetchingTheSubscription() {
        // the sign-in of an earlier test in this JVM may still be kept: start signed out
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().removeAuthToken() }
        splash().run {
            beginSplashTasks(isUpgradeFromOldVariant = false)
            eventsFlow.await { it == SplashScreenViewModel.Event.NavigateToLogin }
        }

        val signUp = createEmailSignUpVM()
        // The address carries System.nanoTime() so this sign-up differs from any account made
        // earlier in the run.
        signUp.signUp(EmailSignUpViewModel.EmailSignUpData("Bo Chen", "bo.${System.nanoTime()}@example.com", "secret1"))
        signUp.viewStateFlow.await { it is EmailSignUpViewModel.ViewState.Success }
        // The current request count is kept so that only requests from the second splash run are
        // checked.
        val before = server.requests.size

        splash().run {
            beginSplashTasks(isUpgradeFromOldVariant = false)
            // Either home event is accepted: NavigateToHomeOld is matched by type,
            // NavigateToHomeNew by equality.
            eventsFlow.await { it is SplashScreenViewModel.Event.NavigateToHomeOld || it == SplashScreenViewModel.Event.NavigateToHomeNew }
        }
        // A subscription request must be among those made after the sign-up.
        assertTrue(server.requests.drop(before).any { it.path.endsWith("/subscription") })
    }
}
