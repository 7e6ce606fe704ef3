/*
 * Runs an email sign-up screen. It builds the login prompt text and wires the buttons, sends the
 * entered name, email and password to EmailSignUpViewModel, and renders that view model's events
 * and view states. Events drive navigation, external links, analytics and snackbars, while view
 * states toggle the progress bar and show per-field validation messages. A SignUpCompleted event
 * starts a subscription-details lookup, and that result starts an account-details lookup. Only the
 * last step launches the home activity, with the logged-in and paid flags gathered along the way.
 * Nested factories build the view models from functions in the shared auth and subscription
 * modules.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.signup

import android.content.Intent
import android.graphics.Typeface.BOLD
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import com.google.android.material.color.MaterialColors
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.onboarding.R
import io.invideo.muses.androidInvideo.onboarding.databinding.SignupFragmentBinding
import io.invideo.muses.androidInvideo.onboarding.ui.login.LoginFragment
import io.invideo.muses.androidInvideo.onboarding.util.NonEmptyLinkMovementMethod
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.clickSignUpMode
import io.invideo.muses.androidInvideo.onboarding.util.hideKeyboard
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import io.invideo.muses.androidInvideo.onboarding.util.showSnackbar
import io.invideo.muses.androidInvideo.onboarding.util.signUpFailed
import io.invideo.muses.androidInvideo.onboarding.util.signUpSuccess
import io.invideo.shared.features.auth.di.createAccountDetailsVM
import io.invideo.shared.features.auth.di.createEmailSignUpViewModel
import io.invideo.shared.features.auth.di.getAuthTelemetry
import io.invideo.shared.features.auth.domain.data.Errors
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.features.subscription.di.createCurrentSubscriptionDetailsViewModel
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel

/**
 * Implements IFragment through the registerNavigator and setupView overrides, which onViewCreated
 * calls before any observer is attached.
 */
class SignupFragment : Fragment(R.layout.signup_fragment), IFragment {

    /**
     * One navigator per fragment instance. It must be bound to this fragment by registerNavigator
     * before any navigate call, including the back button and the login deeplink.
     */
    private val navigator: Navigator = Navigator()

    /**
     * Read only from view callbacks and from observers tied to viewLifecycleOwner, so it is used
     * while the fragment has a view.
     */
    private val binding by viewBinding(SignupFragmentBinding::bind)
    /**
     * Scoped to this fragment through viewModels, so the same instance is reused while the
     * fragment lives. The factory ignores the requested class and always returns the shared
     * sign-up view model.
     */
    private val emailSignUpViewModel: EmailSignUpViewModel by viewModels {
        EmailSignUpViewModelFactory()
    }
    /**
     * Fetched once when the fragment is constructed, and used on every submit to record the tap.
     */
    private val authTelemetry = getAuthTelemetry()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the navigator first, so navigation requested by click handlers or events already
        // has a target.
        registerNavigator()
        // Builds the views before the observers attach, so state renders onto views whose
        // listeners are already set.
        setupView()
        setUpObserver()
    }

    private fun setUpObserver() {
        // asLiveData with viewLifecycleOwner stops delivery once the view is destroyed. Each
        // emission is handled once by the matching branch below.
        emailSignUpViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is EmailSignUpViewModel.Event.SignUpCompleted -> {
                    // Records the success, then starts the subscription check. The progress bar is
                    // not hidden here and stays visible until that check or a later failure hides
                    // it.
                    signUpSuccess("signup", "form")
                    checkCurrentSubscriptionDetails()
                }

                // Login is reached through a deeplink handed to the navigator, not through a
                // direct fragment transaction.
                EmailSignUpViewModel.Event.NavigateToLogin -> {
                    navigator.navigate(OnBoardingDeeplink.navigateDeepLinkToLogin())
                }

                EmailSignUpViewModel.Event.ShowTermsAndConditions -> {
                    // Opens the configured link with ACTION_VIEW, so whichever installed app
                    // handles the URI shows it.
                    getString(R.string.terms_condition_link)?.let { tncLink ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tncLink)))
                    }
                }

                EmailSignUpViewModel.Event.ShowPrivacyPolicy -> {
                    getString(R.string.privacy_policy_link)?.let { privacyPolicyLink ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyLink)))
                    }
                }

                is EmailSignUpViewModel.Event.SignUpFail -> {
                    // Hides the spinner that the InProgress view state showed.
                    binding.progressBar.isGone = true
                    // InvalidInfo does nothing here because the view-state observer below renders
                    // those field errors. Dynamic uses the server-provided text, and any other
                    // error falls back to a generic string.
                    when (val error = event.signUpError) {
                        is SignUpError.InvalidInfo -> {}

                        is SignUpError.Dynamic -> {
                            val message = error.message
                            signUpFailed(message, "signup", "form")
                            showSnackbar(message)
                        }

                        else -> {
                            val message = getString(R.string.something_went_wrong)
                            signUpFailed(message, "signup", "form")
                            showSnackbar(message)
                        }
                    }
                }

            }
        }
        // Renders the current view state, so every emission redraws the field errors from scratch.
        emailSignUpViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            with(binding) {
                // Clears all three fields first. Without this, a field fixed since the last failed
                // attempt would keep showing its old message.
                fullNameEt.error = null
                fullNameEt.errorIconDrawable = null
                emailEt.error = null
                emailEt.errorIconDrawable = null
                passwordEt.error = null
                passwordEt.errorIconDrawable = null

                when (viewState) {
                    is EmailSignUpViewModel.ViewState.Initial -> {
                        /* empty */
                    }
                    is EmailSignUpViewModel.ViewState.InProgress -> {
                        // Shown while a request runs. It is hidden by a SignUpFail event or by the
                        // subscription result after success.
                        progressBar.isVisible = true
                    }
                    is EmailSignUpViewModel.ViewState.Success -> {
                        /* empty */
                    }
                    is EmailSignUpViewModel.ViewState.Failure -> {
                        when (viewState.signUpError) {
                            is SignUpError.InvalidInfo -> {
                                // The when subject is a property rather than a local, so each
                                // branch casts explicitly to reach the nested field errors.
                                val fullNameError = (viewState.signUpError as SignUpError.InvalidInfo).fullNameError
                                val emailError = (viewState.signUpError as SignUpError.InvalidInfo).emailError
                                val passwordError = (viewState.signUpError as SignUpError.InvalidInfo).passwordError

                                // A null field error means that field passed validation and stays
                                // cleared from the reset above.
                                if (fullNameError != null) {
                                    fullNameEt.error = when (fullNameError) {
                                        is Errors.FullName.Unknown -> null
                                        is Errors.FullName.TooShort -> {
                                            // A minimum of 1 means the name was empty, so the
                                            // "required" text is shown. A minimum of 3, for
                                            // example, formats too_short_error with the name label
                                            // and 3.
                                            if (fullNameError.minLength == 1) {
                                                getString(R.string.full_name_is_required)
                                            } else {
                                                getString(
                                                    R.string.too_short_error,
                                                    getString(R.string.name_text),
                                                    fullNameError.minLength
                                                )
                                            }
                                        }
                                        is Errors.FullName.MustStartWithLetter ->
                                            getString(
                                                R.string.must_start_with_error,
                                                getString(R.string.name_text)
                                            )
                                        is Errors.FullName.Dynamic -> fullNameError.message
                                        else -> null
                                    }
                                    // Cleared again after setting the error, so only the message
                                    // text shows, not an error icon.
                                    fullNameEt.errorIconDrawable = null
                                }

                                if (emailError != null) {
                                    // Unknown, and any unmatched type, yields null, which leaves
                                    // the email field without a message.
                                    emailEt.error = when (emailError) {
                                        is Errors.Email.Unknown -> null
                                        is Errors.Email.Invalid ->
                                            getString(R.string.please_enter_valid_email)
                                        is Errors.Email.Dynamic ->
                                            emailError.message
                                        else -> null
                                    }
                                    emailEt.errorIconDrawable = null
                                }

                                if (passwordError != null) {
                                    // Empty, too short and too long each get their own string; too
                                    // short formats with minLength and too long with maxLength.
                                    passwordEt.error = when (passwordError) {
                                        is Errors.Password.Unknown -> null
                                        is Errors.Password.Empty ->
                                            getString(R.string.empty_pass_not_allowed)
                                        is Errors.Password.IncorrectLength ->
                                            getString(
                                                R.string.too_short_error,
                                                getString(R.string.password_text),
                                                passwordError.minLength
                                            )
                                        is Errors.Password.TooLong ->
                                            getString(
                                                R.string.too_long_error,
                                                getString(R.string.password_text),
                                                passwordError.maxLength
                                            )
                                        is Errors.Password.Dynamic -> passwordError.message
                                        else -> null
                                    }
                                    passwordEt.errorIconDrawable = null
                                }
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the shared navigator to this fragment; the navigate calls in this class go through it.
     */
    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Besides the login text, setupLoginText also attaches every click and editor listener on
        // the screen.
        setupLoginText()
    }

    private fun setupLoginText() {
        // A movement method is needed for the ClickableSpan below to receive taps.
        binding.textViewLogin.movementMethod = NonEmptyLinkMovementMethod()
        // The format string takes three inserted values. Each span is placed at the first
        // occurrence of its inserted string in the formatted result.
        val fullText = getString(R.string.already_have_account_text,
            getString(R.string.filmr),
            getString(R.string.invideo),
            getString(R.string.log_space_in)
        )
        val modifiedText = SpannableStringBuilder(fullText)
        // Character offsets of the three pieces, used as start indices. Each end index is the
        // start plus that string's length.
        val filmrStart = fullText.indexOf(getString(R.string.filmr))
        val musesStart = fullText.indexOf(getString(R.string.invideo))
        val loginStart = fullText.indexOf(getString(R.string.log_space_in))

        // Bolds the first brand name only; the end is exclusive, so text typed next to it is not
        // bolded.
        modifiedText.setSpan(
            StyleSpan(BOLD),
            filmrStart,
            filmrStart + getString(R.string.filmr).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        modifiedText.setSpan(
            StyleSpan(BOLD),
            musesStart,
            musesStart + getString(R.string.invideo).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The color is resolved from the theme of textViewLogin, so it follows whatever
        // colorPrimary that view's context defines.
        modifiedText.setSpan(
            ForegroundColorSpan(
                MaterialColors.getColor(
                    binding.textViewLogin,
                    androidx.appcompat.R.attr.colorPrimary,
                )
            ),
            loginStart,
            loginStart + getString(R.string.log_space_in).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // The tap goes through the view model instead of navigating directly, so navigation comes
        // back as an event.
        modifiedText.setSpan(
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    emailSignUpViewModel.onLoginSelected()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super is not called, so the default link styling is skipped. The color comes
                    // from the ForegroundColorSpan above, and the underline is removed.
                    ds.isUnderlineText = false
                }
            },
            loginStart,
            loginStart + getString(R.string.log_space_in).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.textViewLogin.text = modifiedText
        // Hides the keyboard before submitting, so it does not cover the progress bar or snackbar.
        binding.btnGetsStarted.setOnClickListener {
            it.hideKeyboard()
            submitDetail()
        }
        binding.textViewTermsAndCondition.setOnClickListener {
            emailSignUpViewModel.onTermsAndConditionsSelected()
        }

        binding.textViewPrivacyPolicy.setOnClickListener {
            emailSignUpViewModel.onPrivacyPolicySelected()
        }

        binding.imgBack.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }

        // Done on the password keyboard submits just like the button. Returning false leaves the
        // action unconsumed for default handling.
        binding.edtPassword.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                submitDetail()
            }
            false
        }
    }

    /**
     * Sends the raw field text with no trimming or checks, leaving validation to the view model,
     * whose errors come back through the view-state observer.
     */
    private fun submitDetail() {
        with(binding) {
            val fullName = edtName.text.toString()
            val email = edtMail.text.toString()
            val password = edtPassword.text.toString()
            // Both tap events are logged before the request, so they are recorded even when
            // validation then fails.
            authTelemetry.eventTapSignUp("form")
            clickSignUpMode("signup", "form")
            emailSignUpViewModel.signUp(
                EmailSignUpViewModel.EmailSignUpData(
                    fullName = fullName,
                    email = email,
                    password = password,
                )
            )
        }
    }

    /**
     * The view model delegate is declared locally. Repeated calls in this fragment resolve the
     * same stored instance, because the provider keys by class.
     */
    private fun checkCurrentSubscriptionDetails() {
        val subscriptionDetailsViewModel: CurrentSubscriptionDetailsViewModel by viewModels {
            CurrentSubscriptionDetailsViewModelFactory()
        }
        subscriptionDetailsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Initial -> {
                    /* empty */
                }

                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.InProgress -> {
                    /* empty */
                }

                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Failure -> {
                    binding.progressBar.isGone = true
                    // A failed subscription lookup is treated as a free user but still continues
                    // to the home screen as logged in.
                    fetchUserInfo(isLoggedIn = true, isPaidUser = false)
                }

                is CurrentSubscriptionDetailsViewModel.CurrentSubscriptionDetailsViewState.Success -> {
                    binding.progressBar.isGone = true
                    fetchUserInfo(
                        isLoggedIn = true,
                        isPaidUser = it.currentSubscriptionDetailsResponse.isFreeUser.not()
                    )
                }
            }
        }
    }

    private fun fetchUserInfo(isLoggedIn: Boolean, isPaidUser: Boolean) {
        // Built with LoginFragment's factory, so the same account-details view model type is
        // produced on both screens.
        val accountDetailsViewModels: AccountDetailsViewModel by viewModels {
            LoginFragment.AccountDetailsViewModelFactory()
        }

        accountDetailsViewModels.viewStateFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is AccountDetailsViewModel.ViewState.Initial -> {
                    // Nothing to do
                }

                is AccountDetailsViewModel.ViewState.InProgress -> {
                    // Nothing to do
                }

                is AccountDetailsViewModel.ViewState.Success -> {
                    // Only the success path passes a userId. The failure path below launches home
                    // without one and always as logged in.
                    requireContext().launchHomeActivity(
                        isLoggedIn = isLoggedIn,
                        isPaidUser = isPaidUser,
                        userId = it.userInfo.userId,
                    )
                }

                is AccountDetailsViewModel.ViewState.Failure -> {
                    requireContext().launchHomeActivity(isLoggedIn = true, isPaidUser = isPaidUser)
                }
            }
        }
    }


    /**
     * Each factory ignores modelClass and does an unchecked cast, so it is only correct when
     * requested for the view model type it builds.
     */
    class CurrentSubscriptionDetailsViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createCurrentSubscriptionDetailsViewModel() as T
        }
    }

    class EmailSignUpViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createEmailSignUpViewModel() as T
        }
    }

    /**
     * Builds the shared account-details view model the same way as the other two factories.
     */
    class AccountDetailsViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createAccountDetailsVM() as T
        }
    }
}
