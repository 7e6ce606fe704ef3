/*
 * Runs the login screen, where an email and password form and Facebook or Google sign-in all feed
 * one EmailLoginViewModel. Three flows from that view model drive the UI: view state sets the
 * progress bar and field errors, one-shot events handle navigation, snackbars and alerts, and
 * social requests start the matching auth manager. After a sign-up completes, a
 * subscription-details view model and then an account-details view model are queried in sequence
 * before the home activity is launched. The auth managers are built in onCreate, and their
 * account-picker results come back through onActivityResult, so they must exist before any view is
 * created.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.onboarding.R
import io.invideo.muses.androidInvideo.onboarding.databinding.LoginFragmentBinding
import io.invideo.muses.androidInvideo.onboarding.util.FacebookAuthManager
import io.invideo.muses.androidInvideo.onboarding.util.GoogleAuthManager
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.clickSignUpMode
import io.invideo.muses.androidInvideo.onboarding.util.defaultAudienceId
import io.invideo.muses.androidInvideo.onboarding.util.defaultWebClientId
import io.invideo.muses.androidInvideo.onboarding.util.hideKeyboard
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import io.invideo.muses.androidInvideo.onboarding.util.showAlert
import io.invideo.muses.androidInvideo.onboarding.util.showSnackbar
import io.invideo.muses.androidInvideo.onboarding.util.signUpFailed
import io.invideo.muses.androidInvideo.onboarding.util.signUpSuccess
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.di.createAccountDetailsVM
import io.invideo.shared.features.auth.di.createEmailLoginViewModel
import io.invideo.shared.features.auth.di.getAuthTelemetry
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.Errors
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel

/**
 * The fragment is the only owner of the auth managers, the navigator and the view model chain. It
 * relies on onCreate running before onViewCreated so that the observers never reach an
 * uninitialised manager.
 */
class LoginFragment : Fragment(R.layout.login_fragment), IFragment {

    /**
     * Assigned in onCreate, so it is ready before the social-sign-up observer or onActivityResult
     * can touch it.
     */
    private lateinit var facebookAuthManager: FacebookAuthManager
    private lateinit var googleAuthManager: GoogleAuthManager

    /**
     * Stays inert until registerNavigator binds it to this fragment. Forgot-password events and
     * the back button both go through it.
     */
    private val navigator = Navigator()
    /**
     * The binding is tied to the fragment's view, so callbacks that touch it, such as onCancel,
     * must only fire while a view exists.
     */
    private val binding by viewBinding { LoginFragmentBinding.bind(it) }
    /**
     * Scoped to the fragment, so the same instance and its flows survive view recreation. The
     * factory supplies the shared-module instance.
     */
    private val emailLoginViewModel: EmailLoginViewModel by viewModels { EmailLoginViewModelFactory()}
    private val authTelemetry: AuthTelemetry = getAuthTelemetry()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Success is routed into the same signUpWithSocial path that Google uses. Failures are
        // tagged "fb", and a generic string replaces a null throwable or a null message.
        facebookAuthManager = object : FacebookAuthManager() {
            override fun initFacebookManager(): Fragment = this@LoginFragment
            override fun onAuthentication(signUpData: SocialSignUpData) {
                emailLoginViewModel.signUpWithSocial(signUpData)
            }
            override fun onError(throwable: Throwable?) {
                emailLoginViewModel.onSocialSignUpFailed(
                    message = throwable?.message ?: getString(R.string.something_went_wrong),
                    from = "fb"
                )
            }
            // A cancelled login only hides the spinner. The view model is not told, so its state
            // stays as it was.
            override fun onCancel() {
                binding.progressBar.visibility = View.GONE
            }
            override fun onSignOutSuccess() {
                // Don't need to handle anything yet
            }
        }
        // Built with the default web client and audience ids. Account selection is launched with
        // startActivityForResult, and the outcome comes back through onActivityResult below.
        googleAuthManager = object : GoogleAuthManager(defaultWebClientId, defaultAudienceId) {
            override fun initClient(): Context = requireContext()
            override fun onSelectAccount(intent : Intent, code: Int) {
                startActivityForResult(intent, code)
            }
            override fun onAuthentication(signUpData: SocialSignUpData) {
                emailLoginViewModel.signUpWithSocial(signUpData)
            }
            override fun onError(throwable: Throwable?) {
                emailLoginViewModel.onSocialSignUpFailed(
                    message = throwable?.message ?: getString(R.string.something_went_wrong),
                    from = "google"
                )
            }
            override fun onCancel() {
                binding.progressBar.visibility = View.GONE
            }
            override fun onSignOutSuccess() {
                // Don't need to handle anything yet
            }
        }
    }

    /**
     * The navigator is registered before the observers start, because a navigation event may
     * arrive as soon as observation begins.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setUpObserver()
    }

    private fun setUpObserver() {
        // Observing on viewLifecycleOwner re-attaches after view recreation and stops when the
        // view is destroyed.
        emailLoginViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            binding.txtEmailLogin.also {
                // Both fields are cleared on every emission, so an error from an earlier failure
                // disappears once any new state arrives.
                it.error = null
                it.errorIconDrawable = null
            }
            binding.txtPasswordLogin.also {
                it.error = null
                it.errorIconDrawable = null
            }
            when (viewState) {
                is EmailLoginViewModel.ViewState.Failure -> {
                    binding.progressBar.visibility = View.GONE
                    // Only InvalidInfo sets inline field errors. Dynamic and Unknown failures only
                    // hide the spinner here, and their messages come through the events flow
                    // instead.
                    when (val mSignUpError = viewState.signUpError) {
                        is SignUpError.InvalidInfo -> {
                            // A null emailError leaves the email field clear after the reset
                            // above.
                            mSignUpError.emailError?.let { errors ->
                                binding.txtEmailLogin.also {
                                    it.error = when (errors) {
                                        is Errors.Email.Unknown -> null // Won't be used
                                        is Errors.Email.Invalid -> getString(R.string.please_enter_valid_email)
                                        is Errors.Email.Dynamic -> errors.message
                                    }
                                    it.errorIconDrawable = null
                                }
                            }
                            mSignUpError.passwordError?.let { errors ->
                                binding.txtPasswordLogin.also {
                                    // For example, IncorrectLength with minLength 8 formats
                                    // too_short_error with the localized password label and the
                                    // number 8.
                                    it.error = when (errors) {
                                        is Errors.Password.Empty -> getString(R.string.empty_pass_not_allowed)
                                        is Errors.Password.Unknown -> null // Won't be used
                                        is Errors.Password.IncorrectLength -> getString(
                                            R.string.too_short_error,
                                            getString(
                                                R.string.password_text
                                            ),
                                            errors.minLength
                                        )
                                        is Errors.Password.TooLong -> getString(
                                            R.string.too_long_error,
                                            getString(
                                                R.string.password_text
                                            ),
                                            errors.maxLength
                                        )
                                        is Errors.Password.Dynamic -> errors.message
                                    }
                                    it.errorIconDrawable = null
                                }
                            }
                        }
                        is SignUpError.Dynamic -> {
                            // Do nothing as the event listener handles this
                        }
                        is SignUpError.Unknown -> {
                            // Do nothing as the event listener handles this
                        }
                    }
                }
                // Initial leaves the UI untouched.
                EmailLoginViewModel.ViewState.Initial -> {}
                // The spinner is shown here and hidden only on Failure, on a cancel, or once the
                // subscription lookup finishes.
                EmailLoginViewModel.ViewState.InProgress -> binding.progressBar.visibility = View.VISIBLE
                is EmailLoginViewModel.ViewState.Success -> {
                    // Progress stays visible until the subscription details are loaded
                }
            }

        }
        // These are one-shot events, kept separate from the view state so that a message or
        // navigation is not replayed as persistent state.
        emailLoginViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is EmailLoginViewModel.Event.SignUpCompleted -> {
                    // Sign-up telemetry is logged first, then the subscription lookup starts the
                    // chain that ends in launchHomeActivity.
                    signUpSuccess("login", viewState.from)
                    checkCurrentSubscriptionDetails(viewState.type)
                }
                is EmailLoginViewModel.Event.SignUpFail -> {
                    when (viewState.signUpError) {
                        is SignUpError.Dynamic -> {
                            // The when branch has already matched Dynamic, so this cast reads the
                            // same error as a Dynamic to get its message.
                            val message = (viewState.signUpError as SignUpError.Dynamic).message
                            signUpFailed(message, "login", viewState.from)
                            showSnackbar(message)
                        }
                        is SignUpError.InvalidInfo -> { /* do nothing */ }
                        is SignUpError.Unknown -> {
                            // Unknown errors carry no message of their own, so a generic string is
                            // shown.
                            showSnackbar(getString(R.string.something_went_wrong))
                        }
                    }
                }
                is EmailLoginViewModel.Event.NavigateToForgotPassword -> navigator.navigate(
                    navigateTo = OnBoardingDeeplink.navigateToForgotPasswordFromLogin()
                )
                is EmailLoginViewModel.Event.ShowTermsAndConditions -> startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.terms_condition_link))
                    )
                )
                is EmailLoginViewModel.Event.ShowPrivacyPolicy -> startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_link))
                    )
                )
                is EmailLoginViewModel.Event.AskForEmail -> {
                    // Emitted by the view model when a login cannot go ahead without an email. The
                    // user is asked to pick another sign-up method.
                    showAlert(
                        getString(R.string.email_not_found),
                        getString(R.string.please_use_another_signup_method)
                    )
                }
            }
        }
        // The view model decides when a social login starts. This observer only starts the
        // matching manager, and it ignores any other value.
        emailLoginViewModel.socialSignUpFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                EmailLoginViewModel.SocialSignUpEvent.FACEBOOK -> facebookAuthManager.signIn(this)
                EmailLoginViewModel.SocialSignUpEvent.GOOGLE -> googleAuthManager.signIn(this)
                else -> {/* Do nothing */}
            }
        }
    }

    /**
     * Binds the navigator to this fragment. It is called from onViewCreated before any observer
     * can navigate.
     */
    override fun registerNavigator() = navigator.navigateBy(this)

    override fun setupView() {
        // Each social button logs telemetry, then asks the view model. The manager is started only
        // when the view model answers on socialSignUpFlow.
        binding.buttonFacebook.setOnClickListener {
            authTelemetry.eventTapLogin("fb")
            clickSignUpMode("login", "fb")
            emailLoginViewModel.onSignUpWithFacebookSelected()
        }
        binding.buttonGoogle.setOnClickListener {
            authTelemetry.eventTapLogin("google")
            clickSignUpMode("login", "google")
            emailLoginViewModel.onSignUpWithGoogleSelected()
        }
        binding.imgBack.setOnClickListener { navigator.navigate(NavigateTo.Back) }
        binding.txtForgotPassword.setOnClickListener {
            emailLoginViewModel.onForgotPasswordSelected()
        }
        // The keyboard is hidden explicitly here. The IME Done path below does not do this itself.
        binding.btnContinue.setOnClickListener { view ->
            view.hideKeyboard()
            submitDetail()
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still runs after submitting.
        binding.edtPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitDetail()
            }
            false
        }
        binding.textViewTermsAndCondition.setOnClickListener {
            emailLoginViewModel.onTermsAndConditionsSelected()
        }
        binding.textViewPrivacyPolicy.setOnClickListener {
            emailLoginViewModel.onPrivacyPolicySelected()
        }
    }

    /**
     * Sends the raw field text with no trimming or checks. Validation results come back through
     * viewStateFlow as InvalidInfo.
     */
    private fun submitDetail() {
        val email = binding.edtMail.text.toString()
        val pass = binding.edtPassword.text.toString()
        authTelemetry.eventTapLogin("form")
        clickSignUpMode("login", "form")
        emailLoginViewModel.login(
            EmailLoginViewModel.EmailLoginData(
                email = email,
                password = pass
            )
        )
    }

    /**
     * The delegate is local, but the instance lives in the fragment's ViewModelStore, so later
     * calls get the same view model. Its state decides the isPaidUser and plan values passed on to
     * fetchUserInfo.
     */
    private fun checkCurrentSubscriptionDetails(type: AuthResponse.SocialOnBoardType) {
        val currentSubscriptionDetailsViewModel by viewModels<CurrentSubscriptionDetailsViewModel> {
            CurrentSubscriptionDetailsViewModelFactory()
        }
        currentSubscriptionDetailsViewModel.viewStateFlow.asLiveData().observe(
            viewLifecycleOwner
        ) { it ->
            when (it) {
                CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Initial -> {
                    // Do nothing
                }
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.InProgress -> {
                    // Do nothing
                }
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Success -> {
                    // A paid user is the negation of isFreeUser, and the plan name is passed
                    // through only on this path.
                    binding.progressBar.visibility = View.GONE
                    fetchUserInfo(
                        true,
                        isPaidUser = !it.currentSubscriptionDetailsResponse.isFreeUser,
                        type,
                        it.currentSubscriptionDetailsResponse.plan
                    )
                }
                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Failure -> {
                    // A failed lookup falls back to a free user with no plan, so login still
                    // continues to the home screen.
                    binding.progressBar.visibility = View.GONE
                    fetchUserInfo(true, isPaidUser = false, type)
                }
            }
        }
    }

    /**
     * isLoggedIn is true at both call sites. subscriptionPlanName defaults to null when the
     * subscription lookup failed.
     */
    private fun fetchUserInfo(
        isLoggedIn: Boolean,
        isPaidUser: Boolean,
        socialOnboardType: AuthResponse.SocialOnBoardType,
        subscriptionPlanName: String? = null
    ) {
        // SIGN_IN means an existing account was signed into, so the survey is suppressed. Every
        // other onboarding type allows it.
        val cannotShowSurveyForm = socialOnboardType == AuthResponse.SocialOnBoardType.SIGN_IN
        val accountDetailsViewModel by viewModels<AccountDetailsViewModel> { AccountDetailsViewModelFactory() }
        accountDetailsViewModel.viewStateFlow.asLiveData()
            .observe(viewLifecycleOwner) { state ->
                when (state) {
                    is AccountDetailsViewModel.ViewState.Initial -> { /* Do nothing */
                    }
                    is AccountDetailsViewModel.ViewState.InProgress -> { /* Do nothing */
                    }
                    is AccountDetailsViewModel.ViewState.Success -> {
                        // The success path is the only one that passes userId and the plan name to
                        // the home activity.
                        requireContext().launchHomeActivity(
                            isLoggedIn = isLoggedIn,
                            isPaidUser = isPaidUser,
                            userId = state.userInfo.userId,
                            cannotShowSurveyForm = cannotShowSurveyForm,
                            subscriptionPlanName = subscriptionPlanName
                        )
                    }
                    is AccountDetailsViewModel.ViewState.Failure -> {
                        // On failure, home still launches without a userId or plan, and isLoggedIn
                        // is fixed to true here.
                        requireContext().launchHomeActivity(
                            isLoggedIn = true,
                            isPaidUser = isPaidUser,
                            cannotShowSurveyForm = cannotShowSurveyForm
                        )
                    }
                }
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to both managers. Which one acts depends on how each handles the
        // requestCode.
        facebookAuthManager.onResult(requestCode, resultCode, data)
        googleAuthManager.onResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This returns [ViewModel] instance with required dependencies
     */
    class EmailLoginViewModelFactory : ViewModelProvider.Factory {
        /**
         * Creates a new instance of the given `Class`.
         *
         *
         * @param modelClass a `Class` whose instance is requested
         * @param <T>        The type parameter for the ViewModel.
         * @return a newly created ViewModel
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and the shared-module instance is cast unchecked to T. The
            // factory is only correct when EmailLoginViewModel is the class requested.
            return createEmailLoginViewModel() as T
        }
    }

    /**
     * Supplies the fragment-scoped CurrentSubscriptionDetailsViewModel used in
     * checkCurrentSubscriptionDetails.
     */
    class CurrentSubscriptionDetailsViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested class is ignored, as in the other factories, and the cast is
            // unchecked.
            return createCurrentSubscriptionDetailsViewModel() as T
        }
    }

    /**
     * This returns [ViewModel] instance with required dependencies
     */
    class AccountDetailsViewModelFactory : ViewModelProvider.Factory {
        /**
         * Used only by fetchUserInfo's viewModels delegate.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast is only correct for AccountDetailsViewModel requests.
            return createAccountDetailsVM() as T
        }
    }
}
