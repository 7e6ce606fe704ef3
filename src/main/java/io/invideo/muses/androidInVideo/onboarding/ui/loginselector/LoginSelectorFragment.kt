/*
 * Runs the sign-up choice screen, where the user picks email, Facebook or Google and is then sent
 * on to the home screen. Button taps go to SocialSignUpViewModel. Its socialSignUpFlow tells the
 * fragment which provider's sign-in to start, and the provider callbacks feed the resulting data
 * back through signUpWithSocial. Its eventsFlow then reports completion, failure or navigation. On
 * completion, a subscription-details lookup and then an account-details lookup run in turn, and
 * the home activity is launched with flags taken from both. The auth managers are built in
 * onCreate, before onViewCreated attaches the observers, and every activity result is forwarded to
 * both managers.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.loginselector

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import com.google.android.material.color.MaterialColors

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.onboarding.R
import io.invideo.muses.androidInvideo.onboarding.databinding.LoginSelectorFragmentBinding
import io.invideo.muses.androidInvideo.onboarding.ui.login.LoginFragment
import io.invideo.muses.androidInvideo.onboarding.util.FacebookAuthManager
import io.invideo.muses.androidInvideo.onboarding.util.GoogleAuthManager
import io.invideo.muses.androidInvideo.onboarding.util.NonEmptyLinkMovementMethod
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.clickSignUpMode
import io.invideo.muses.androidInvideo.onboarding.util.defaultAudienceId
import io.invideo.muses.androidInvideo.onboarding.util.defaultWebClientId
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import io.invideo.muses.androidInvideo.onboarding.util.showAlert
import io.invideo.muses.androidInvideo.onboarding.util.showSnackbar
import io.invideo.muses.androidInvideo.onboarding.util.signUpFailed
import io.invideo.muses.androidInvideo.onboarding.util.signUpSuccess
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.di.createAccountDetailsVM
import io.invideo.shared.features.auth.di.createSocialSignUpViewModel
import io.invideo.shared.features.auth.di.getAuthTelemetry
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel
import io.invideo.shared.features.auth.presentation.SocialSignUpViewModel
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel

import kotlinx.coroutines.launch

class LoginSelectorFragment : Fragment(R.layout.login_selector_fragment), IFragment {

    /**
     * Bound to this fragment by registerNavigator, which onViewCreated calls before any observer
     * can trigger navigate.
     */
    private val navigator = Navigator()

    /**
     * Assigned in onCreate. The observers and onActivityResult read these, and both run only after
     * onCreate, so the lateinit fields are set by then.
     */
    private lateinit var googleAuthManager: GoogleAuthManager
    private lateinit var facebookAuthManager: FacebookAuthManager

    /**
     * Bound to the fragment's current view, so it is only usable while a view exists; the cancel
     * callbacks reach it through the view lifecycle scope for that reason.
     */
    private val binding by viewBinding(LoginSelectorFragmentBinding::bind)

    /**
     * Created lazily on first access through SocialSignupViewModelFactory and scoped to this
     * fragment, so the provider callbacks and the observers share one instance.
     */
    private val socialSignUpViewModel: SocialSignUpViewModel by viewModels {
        SocialSignupViewModelFactory()
    }

    /**
     * Fetched once per fragment instance and used only for the tap events on the two social
     * buttons.
     */
    private val authTelemetry: AuthTelemetry = getAuthTelemetry()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider callbacks only forward to the view model or hide the spinner; sign-up state
        // and errors are then reported back through the view model's flows.
        facebookAuthManager =
            object : FacebookAuthManager() {
                override fun initFacebookManager() = this@LoginSelectorFragment

                override fun onSignOutSuccess() {
                }

                override fun onAuthentication(signUpData: SocialSignUpData) {
                    socialSignUpViewModel.signUpWithSocial(signUpData)
                }

                override fun onCancel() {
                    // Hiding the spinner runs in the view lifecycle scope, so the coroutine is
                    // cancelled along with the view rather than touching a destroyed binding.
                    viewLifecycleOwner.lifecycleScope.launch {
                        binding.progressBar.visibility = View.GONE
                    }
                }

                override fun onError(throwable: Throwable?) {
                    // A null throwable or a null message both fall back to the generic error
                    // string. The failure is then reported with the source tag "fb".
                    val message = throwable?.message ?: getString(R.string.something_went_wrong)
                    socialSignUpViewModel.onSocialSignUpFailed(message, "fb")
                }
            }
        // The Google manager is built with the default web client and audience ids, and initClient
        // supplies the context it needs.
        googleAuthManager =
            object : GoogleAuthManager(defaultWebClientId, defaultAudienceId) {
                override fun initClient(): Context = requireContext()

                override fun onSignOutSuccess() {
                }

                override fun onAuthentication(signUpData: SocialSignUpData) {
                    socialSignUpViewModel.signUpWithSocial(signUpData)
                }

                override fun onCancel() {
                    viewLifecycleOwner.lifecycleScope.launch {
                        binding.progressBar.visibility = View.GONE
                    }
                }

                // The account picker result comes back through onActivityResult with the same
                // code, where it is handed to googleAuthManager.
                override fun onSelectAccount(intent: Intent, code: Int) {
                    startActivityForResult(intent, code)
                }

                override fun onError(throwable: Throwable?) {
                    val message = throwable?.message ?: getString(R.string.something_went_wrong)
                    socialSignUpViewModel.onSocialSignUpFailed(message, "google")
                }
            }

        // Only a clear_login argument that is present and true triggers the reset. It logs out the
        // view model and signs out both providers before any sign-in can start.
        arguments?.let {
            if (it.containsKey("clear_login") && it.getBoolean("clear_login")) {
                socialSignUpViewModel.logout()
                facebookAuthManager.signOut()
                googleAuthManager.signOut()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigator registration comes first so that events delivered during observer setup can
        // already navigate.
        registerNavigator()
        setupView()
        setUpObserver()
    }

    fun setUpObserver() {
        // InProgress shows the spinner. Failure maps the error to a snackbar: Unknown shows the
        // generic text, Dynamic shows its own message, and InvalidInfo shows nothing. Initial and
        // Success leave the UI as it is.
        socialSignUpViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is SocialSignUpViewModel.SignUpViewState.Initial -> {
                }
                SocialSignUpViewModel.SignUpViewState.InProgress -> {
                    binding.progressBar.isVisible = true
                }
                is SocialSignUpViewModel.SignUpViewState.Success -> {

                }
                is SocialSignUpViewModel.SignUpViewState.Failure ->
                    when (val signUpError = viewState.signUpError) {
                        is SignUpError.Unknown -> {
                            showSnackbar(getString(R.string.something_went_wrong))
                        }
                        is SignUpError.Dynamic -> {
                            showSnackbar(signUpError.message)
                        }
                        is SignUpError.InvalidInfo -> Unit
                    }
            }
        }
        // Each provider value starts that provider's sign-in with this fragment as host. Any other
        // value is ignored.
        socialSignUpViewModel.socialSignUpFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                SocialSignUpViewModel.SocialSignUpEvent.FACEBOOK -> facebookAuthManager.signIn(this)
                SocialSignUpViewModel.SocialSignUpEvent.GOOGLE -> googleAuthManager.signIn(this)
                else -> {
                }
            }
        }
        // One-off events from the view model drive navigation, external links, alerts and the
        // post-sign-up chain.
        socialSignUpViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is SocialSignUpViewModel.Event.SignUpCompleted -> {
                    //User is already logged in. Check his subscription details
                    signUpSuccess("signup", event.from)
                    // The sign-up type is carried through to fetchUserInfo. A SIGN_IN type there
                    // sets cannotShowSurveyForm to true.
                    checkCurrentSubscriptionDetails(event.type)
                }
                is SocialSignUpViewModel.Event.NavigateToSignUp -> {
                    navigator.navigate(OnBoardingDeeplink.navigateToSignupSelector())
                }
                is SocialSignUpViewModel.Event.NavigateToLogin -> {
                    navigator.navigate(OnBoardingDeeplink.navigateDeepLinkToLogin())
                }
                is SocialSignUpViewModel.Event.ShowTermsAndConditions -> {
                    // The link string is opened with ACTION_VIEW, so whichever app handles that
                    // URI shows the page.
                    getString(R.string.terms_condition_link)?.let { link ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                }
                is SocialSignUpViewModel.Event.ShowPrivacyPolicy -> {
                    getString(R.string.privacy_policy_link)?.let { link ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                }
                is SocialSignUpViewModel.Event.AskForEmail -> {
                    // Only shows the alert. No navigation or spinner change follows.
                    showAlert(
                        getString(R.string.email_not_found),
                        getString(R.string.please_use_another_signup_method)
                    )
                }
                is SocialSignUpViewModel.Event.SignUpFail -> {
                    // The spinner is hidden for every failure. Only a Dynamic error is sent to
                    // signUpFailed telemetry, together with its message; any other error only
                    // shows the generic snackbar.
                    binding.progressBar.isVisible = false
                    if (event.signUpError is SignUpError.Dynamic) {
                        val message = (event.signUpError as SignUpError.Dynamic).message
                        signUpFailed(message, "signup", event.from)
                        showSnackbar(message)
                    } else {
                        showSnackbar(getString(R.string.something_went_wrong))
                    }
                }
            }
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        setupLoginText()
    }

    private fun setupLoginText() {
        // A link movement method is what lets the ClickableSpan set below receive taps on this
        // TextView.
        binding.textViewLogin.movementMethod = NonEmptyLinkMovementMethod()
        val filmr = getString(R.string.filmr)
        val invideo = getString(R.string.invideo)
        val logIn = getString(R.string.log_space_in)
        // The three strings are inserted into the format resource. Their positions are then found
        // again with indexOf, which returns the first match. For example, with logIn at index 22
        // and 6 characters long, both of its spans cover 22 up to 28, exclusive.
        val loginText =
            getString(
                R.string.already_have_account_text,
                filmr,
                invideo,
                logIn
            )

        val spannable = SpannableStringBuilder(loginText)
        val filmrStartIndex = loginText.indexOf(filmr)
        val invideoStartIndex = loginText.indexOf(invideo)
        val loginStartIndex = loginText.indexOf(logIn)

        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range later would not
        // take the style.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            filmrStartIndex,
            filmrStartIndex + filmr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            invideoStartIndex,
            invideoStartIndex + invideo.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The colour is resolved from the theme's colorPrimary attribute against the text view, so
        // it follows the view's theme.
        spannable.setSpan(
            ForegroundColorSpan(MaterialColors.getColor(binding.textViewLogin, androidx.appcompat.R.attr.colorPrimary)),
            loginStartIndex,
            loginStartIndex + logIn.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The click span covers the same range as the colour span. Its updateDrawState does not
        // call super, so the default link colour and underline are not applied, and the
        // ForegroundColorSpan colour shows through.
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    socialSignUpViewModel.onLoginSelected()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            loginStartIndex,
            loginStartIndex + logIn.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.textViewLogin.text = spannable

        binding.textViewTermsAndCondition.setOnClickListener {
            socialSignUpViewModel.onTermsAndConditionsSelected()
        }

        binding.textViewPrivacyPolicy.setOnClickListener {
            socialSignUpViewModel.onPrivacyPolicySelected()
        }

        // Each button records clickSignUpMode with its source tag and then informs the view model.
        // Only the Facebook and Google buttons also send eventTapSignUp.
        binding.buttonEmail.setOnClickListener {
            clickSignUpMode("signup", "form")
            socialSignUpViewModel.onSignUpWithEmailSelected()
        }
        binding.buttonFacebook.setOnClickListener {
            authTelemetry.eventTapSignUp("fb")
            clickSignUpMode("signup", "fb")
            socialSignUpViewModel.onSignUpWithFacebookSelected()
        }
        binding.buttonGoogle.setOnClickListener {
            authTelemetry.eventTapSignUp("google")
            clickSignUpMode("signup", "google")
            socialSignUpViewModel.onSignUpWithGoogleSelected()
        }
    }

    private fun checkCurrentSubscriptionDetails(type: AuthResponse.SocialOnBoardType) {
        // Obtained through the fragment's viewModels, so repeated calls get the same instance from
        // this fragment's store.
        val currentSubscriptionDetailsViewModel: CurrentSubscriptionDetailsViewModel by viewModels {
            CurrentSubscriptionDetailsViewModelFactory()
        }

        // Only the terminal states act. Both of them hide the spinner and move on to fetchUserInfo
        // with isLoggedIn set to true.
        currentSubscriptionDetailsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Initial,
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.InProgress -> Unit
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Failure -> {
                    binding.progressBar.isVisible = false
                    // A failed lookup is treated as an unpaid user with no plan name.
                    fetchUserInfo(true, false, type)
                }
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Success -> {
                    binding.progressBar.isVisible = false
                    // Example: isFreeUser false gives !false == true, so isPaidUser is true;
                    // isFreeUser true gives false.
                    fetchUserInfo(
                        true,
                        !viewState.currentSubscriptionDetailsResponse.isFreeUser ==
                            true,
                        type,
                        viewState.currentSubscriptionDetailsResponse.plan
                    )
                }
            }
        }
    }

    /**
     * Waits for the account-details view state and launches home on either terminal state. Only
     * Success passes the userId and the plan name; Failure hardcodes isLoggedIn to true.
     */
    private fun fetchUserInfo(
        isLoggedIn: Boolean,
        isPaidUser: Boolean,
        socialOnboardType: AuthResponse.SocialOnBoardType,
        subscriptionPlanName: String? = null
    ) {
        // Survey form should cannot be shown when successful Sign In so, cannotShowSurveyForm is set to true when it is Sign In
        val cannotShowSurveyForm = socialOnboardType == AuthResponse.SocialOnBoardType.SIGN_IN
        // Built with LoginFragment's factory and scoped to this fragment, so calling it again
        // returns the same instance.
        val accountDetailsViewModel: AccountDetailsViewModel by viewModels {
            LoginFragment.AccountDetailsViewModelFactory()
        }
        accountDetailsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is AccountDetailsViewModel.ViewState.Initial,
                is AccountDetailsViewModel.ViewState.InProgress -> Unit
                is AccountDetailsViewModel.ViewState.Failure -> {
                    requireContext().launchHomeActivity(
                        isLoggedIn = true,
                        isPaidUser = isPaidUser,
                        cannotShowSurveyForm = cannotShowSurveyForm
                    )
                }
                is AccountDetailsViewModel.ViewState.Success ->
                    requireContext().launchHomeActivity(
                        isLoggedIn = isLoggedIn,
                        isPaidUser = isPaidUser,
                        userId = viewState.userInfo.userId,
                        cannotShowSurveyForm = cannotShowSurveyForm,
                        subscriptionPlanName = subscriptionPlanName
                    )
            }
        }
    }

    /**
     * Both managers receive every result with the request code unchanged, and then the base class
     * handles it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        facebookAuthManager.onResult(
            requestCode,
            resultCode,
            data
        )
        googleAuthManager.onResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each factory ignores modelClass and always builds one view model type, so the unchecked cast
     * holds only when that matching class is requested.
     */
    class AccountDetailsViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createAccountDetailsVM() as T
        }
    }

    class SocialSignupViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the shared SocialSignUpViewModel used by every callback and observer in this
            // fragment.
            return createSocialSignUpViewModel() as T
        }
    }

    class CurrentSubscriptionDetailsViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Used by checkCurrentSubscriptionDetails after a completed sign-up.
            return createCurrentSubscriptionDetailsViewModel() as T
        }
    }
}
