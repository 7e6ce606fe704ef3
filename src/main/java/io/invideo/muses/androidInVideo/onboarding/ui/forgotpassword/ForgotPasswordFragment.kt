/*
 * Runs the screen where a user asks for a password reset by email. onViewCreated registers the
 * navigator with this fragment, wires the back, continue and keyboard actions, then starts
 * observing the view model. Input goes through submitEmail to forgotPassword. Results come back on
 * two flows: a view state that drives the progress bar and the inline email error, and one-off
 * events that open the check-email screen or show a snackbar.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.forgotpassword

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
import io.invideo.muses.androidInvideo.onboarding.databinding.ForgotPasswordFragmentBinding
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.hideKeyboard
import io.invideo.muses.androidInvideo.onboarding.util.showSnackbar
import io.invideo.shared.features.auth.di.createForgotPasswordViewModel
import io.invideo.shared.features.auth.domain.data.Errors
import io.invideo.shared.features.auth.domain.validation.SignUpError
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel.Event
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel.ViewState

class ForgotPasswordFragment : Fragment(R.layout.forgot_password_fragment), IFragment {

    private val navigator = Navigator()
    private val binding by viewBinding(ForgotPasswordFragmentBinding::bind)

    /**
     * Created lazily by ForgotPasswordFactory and scoped to this fragment, so the same instance
     * survives configuration changes.
     */
    private val forgotPasswordViewModel: ForgotPasswordViewModel by viewModels {
        ForgotPasswordFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration comes first so the navigator can act on this fragment before any click or
        // event asks it to navigate.
        registerNavigator()
        setupView()
        setUpObserver()
    }

    private fun setUpObserver() {
        // The flow is observed through LiveData tied to viewLifecycleOwner, so updates stop when
        // the view is destroyed.
        forgotPasswordViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            with(binding.txtEmailLogin) {
                // Each new state first clears the field's error, so a message from an earlier
                // attempt does not linger.
                error = null
                errorIconDrawable = null
            }

            when (state) {
                is ViewState.Initial -> {}
                is ViewState.InProgress -> {
                    binding.progressBar.visibility = View.VISIBLE
                }

                is ViewState.Success -> {
                    binding.progressBar.visibility = View.GONE
                }

                is ViewState.Failure -> {
                    binding.progressBar.visibility = View.GONE
                    // Only InvalidInfo failures produce an inline message; the events observer
                    // reports every other failure as a snackbar.
                    if (state.signUpError is SignUpError.InvalidInfo) {
                        val emailError = (state.signUpError as SignUpError.InvalidInfo).emailError
                        with(binding.txtEmailLogin) {
                            // Invalid maps to a local string and Dynamic to its own message; any
                            // other email error yields null, leaving the field clear.
                            error =
                                when (emailError) {
                                    is Errors.Email.Invalid -> {
                                        getString(R.string.please_enter_valid_email)
                                    }

                                    is Errors.Email.Dynamic -> {
                                        emailError.message
                                    }

                                    else -> null
                                }
                            // Cleared again after the error is set so that only the error text is
                            // shown, without an icon.
                            errorIconDrawable = null
                        }
                    }
                }
            }
        }

        forgotPasswordViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is Event.NavigateToCheckEmail -> {
                    navigator.navigate(
                        OnBoardingDeeplink.navigateToForgotPasswordSuccess(instruction = event.message),
                    )
                }

                is Event.ResetPasswordFail -> {
                    // This case is skipped because the state observer already shows it inline,
                    // which avoids a duplicate snackbar.
                    if (event.signUpError is SignUpError.InvalidInfo) {
                        return@observe
                    }
                    // A Dynamic error shows its own message; any other failure falls back to the
                    // generic string.
                    if (event.signUpError is SignUpError.Dynamic) {
                        showSnackbar((event.signUpError as SignUpError.Dynamic).message)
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

    override fun setupView() = with(binding) {
        imgBack.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }

        btnContinue.setOnClickListener { view ->
            view.hideKeyboard()
            submitEmail()
        }

        // Unlike the continue button, the Done action submits without calling hideKeyboard.
        edtMail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitEmail()
            }
            // Returning false leaves the action unconsumed, so the system's default handling for
            // it still runs.
            return@setOnEditorActionListener false
        }
    }

    private fun submitEmail() {
        // The text is passed exactly as typed, with no trimming; the view model's errors are what
        // report bad input.
        val email = binding.edtMail.text.toString()
        forgotPasswordViewModel.forgotPassword(email)
    }

    class ForgotPasswordFactory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and the shared factory result is cast, so this only works when
         * ForgotPasswordViewModel is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createForgotPasswordViewModel() as T
        }
    }
}
