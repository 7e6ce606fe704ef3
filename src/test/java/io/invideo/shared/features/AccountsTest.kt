/*
 * Walks account flows end to end through the shared view models against a local server, which also
 * exposes its stored accounts, reset links and received requests for checks. Each step builds a
 * fresh view model from the dependency factories and blocks in await until its state or event flow
 * reaches the expected value. Steps therefore run strictly in order and share only the session
 * stored by earlier ones. tearDown stops Koin after every test so the next one starts with a new
 * container.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.features.auth.di.createAccountDetailsVM
import io.invideo.shared.features.auth.di.createChangePasswordVM
import io.invideo.shared.features.auth.di.createDeleteAccountVM
import io.invideo.shared.features.auth.di.createEmailLoginVM
import io.invideo.shared.features.auth.di.createEmailSignUpVM
import io.invideo.shared.features.auth.di.createForgotPasswordVM
import io.invideo.shared.features.auth.di.createSocialSignUpVM
import io.invideo.shared.features.auth.di.createSplashVM
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel
import io.invideo.shared.features.auth.presentation.ChangePasswordViewModel
import io.invideo.shared.features.auth.presentation.DeleteAccountViewModel
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel
import io.invideo.shared.features.auth.presentation.SocialSignUpViewModel
import io.invideo.shared.features.auth.presentation.SplashViewModel
import io.invideo.shared.features.auth.presentation.data.CommonSocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun signUpLoginResetRenameChangePasswordAndDelete() {
        // nanoTime makes the address unique, so it matches no account added by another test or
        // run.
        val email = "ann.${System.nanoTime()}@example.com"

        val signUp = createEmailSignUpVM()
        // An invalid address is rejected with an email error inside InvalidInfo, before the valid
        // sign-up is sent through the same view model.
        signUp.signUp(EmailSignUpViewModel.EmailSignUpData("Ann Lee", "not-an-email", "secret1"))
        val rejected = signUp.viewStateFlow.await { it is EmailSignUpViewModel.ViewState.Failure }
        assertNotNull(((rejected as EmailSignUpViewModel.ViewState.Failure).signUpError as SignUpError.InvalidInfo).emailError)
        signUp.signUp(EmailSignUpViewModel.EmailSignUpData("Ann Lee", email, "secret1"))
        signUp.viewStateFlow.await { it is EmailSignUpViewModel.ViewState.Success }
        assertEquals("Ann Lee", server.account(email)!!.fullName)

        // Splash reaching home right after sign-up shows that the sign-up left a logged-in
        // session.
        createSplashVM().run {
            checkLogInState()
            eventsFlow.await { it == SplashViewModel.Event.NavigateToHome }
        }

        val login = createEmailLoginVM()
        // A wrong password must fail without blocking the correct login that follows on the same
        // view model.
        login.login(EmailLoginViewModel.EmailLoginData(email, "wrong-password"))
        login.viewStateFlow.await { it is EmailLoginViewModel.ViewState.Failure }
        login.login(EmailLoginViewModel.EmailLoginData(email, "secret1"))
        login.viewStateFlow.await { it is EmailLoginViewModel.ViewState.Success }

        createForgotPasswordVM().run {
            forgotPassword(email)
            viewStateFlow.await { it == ForgotPasswordViewModel.ViewState.Success }
        }
        // The request is checked on the server side: a reset link must now be recorded for the
        // address.
        assertNotNull(server.resetLinks[email])

        createAccountDetailsVM().run {
            // The details screen must finish loading before the update is sent.
            viewStateFlow.await { it is AccountDetailsViewModel.ViewState.Success }
            updateAccountDetails(AccountDetailsViewModel.UpdateAccountDetailsData("Ann Marie Lee"))
            viewStateFlowUpdateAccountDetails.await { it == AccountDetailsViewModel.UpdateAccountDetailsViewState.Success }
        }
        assertEquals("Ann Marie Lee", server.account(email)!!.fullName)

        createChangePasswordVM().run {
            changePassword(ChangePasswordViewModel.ChangePasswordData("secret1", "secret2", "secret2"))
            viewStateFlow.await { it is ChangePasswordViewModel.ViewState.Success }
        }
        // Logging in with the new password confirms that the change reached the server.
        createEmailLoginVM().run {
            login(EmailLoginViewModel.EmailLoginData(email, "secret2"))
            viewStateFlow.await { it is EmailLoginViewModel.ViewState.Success }
        }

        createDeleteAccountVM().run {
            deleteAccount()
            viewStateFlow.await { it == DeleteAccountViewModel.ViewState.Success }
        }
        // After deletion the server holds no account for the address, and the splash check now
        // routes to login.
        assertNull(server.account(email))
        createSplashVM().run {
            checkLogInState()
            eventsFlow.await { it == SplashViewModel.Event.NavigateToLogin }
        }
    }

    @Test
    fun aProviderSignInIsRefusedEvenWithAnAccountsEmail() {
        val email = "bob.${System.nanoTime()}@example.com"
        server.addAccount(email, "Bob Stone", "secret1")
        // The provider token is made up, and refusal is expected even though an account with this
        // email exists.
        val data = SocialSignUpData.Email(
            CommonSocialSignUpData("Bob Stone", uid = "google-uid-1", token = "made-up-token", audienceId = null, type = SocialSignUpType.GOOGLE),
            email,
        )
        val refused = createSocialSignUpVM().run {
            signUpWithSocial(data)
            viewStateFlow.await { it is SocialSignUpViewModel.SignUpViewState.Failure }
        } as SocialSignUpViewModel.SignUpViewState.Failure
        // The refusal surfaces as a Dynamic error that carries the server's message text.
        assertEquals("This sign-in can't be verified", (refused.signUpError as SignUpError.Dynamic).message)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestRetried() {
        val email = "cy.${System.nanoTime()}@example.com"
        val account = server.addAccount(email, "Cy Park", "secret1")
        val credentials = org.koin.core.context.GlobalContext.get().get<io.invideo.shared.libs.session.CredentialsPreferences>()
        kotlinx.coroutines.runBlocking {
            // The expiry is in seconds since the epoch: current milliseconds / 1000 minus 60 puts
            // it one minute in the past.
            credentials.setAuthToken(server.tokenFor(account, expires = System.currentTimeMillis() / 1000 - 60))
        }
        createAccountDetailsVM().run {
            updateAccountDetails(AccountDetailsViewModel.UpdateAccountDetailsData("Cy Park Jr"))
            viewStateFlowUpdateAccountDetails.await { it == AccountDetailsViewModel.UpdateAccountDetailsViewState.Success }
        }
        assertEquals("Cy Park Jr", server.account(email)!!.fullName)
        // The update must succeed after a PUT to the refresh endpoint, and the last request the
        // server saw must carry the refreshed token, so the request after the refresh used the new
        // token.
        assertTrue(server.requests.any { it.method == "PUT" && it.path == "/refreshAuthToken/sessions/refresh_token" })
        val refreshed = kotlinx.coroutines.runBlocking { credentials.getAuthToken() }
        assertTrue(server.requests.last().headers["authorization"] == "Bearer $refreshed")
    }
}
