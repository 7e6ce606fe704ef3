/*
 * Shows the password-reset instruction text passed in the fragment arguments, with each e-mail
 * address in it set in bold, and offers two ways out. onViewCreated first hands this fragment to
 * its Navigator, then setupView fills in the text and wires the buttons. This order means every
 * click goes through a navigator that has already been given the fragment. Continue goes to the
 * login selector deeplink, and the back image goes back.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.forgotpassins

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.onboarding.R
import io.invideo.muses.androidInvideo.onboarding.databinding.ForgotPasswordInstructionFragmentBinding
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.emailAddresses

class ForgotPasswordSuccessFragment : Fragment(R.layout.forgot_password_instruction_fragment),
    IFragment {

    private val binding by viewBinding(ForgotPasswordInstructionFragmentBinding::bind)
    private val navigator = Navigator()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()
    }

    override fun setupView() {
        // The argument key is the text of the instruction string resource, and a missing arguments
        // bundle or value throws here.
        val instruction =
            requireNotNull(requireArguments().getString(getString(R.string.instruction)))

        val emailAddress = instruction.emailAddresses()
        // Bold every e-mail address found in the instruction text
        val instructionText =
            SpannableString.valueOf(instruction).apply {
                emailAddress.forEach { addressData ->
                    val data = instruction.indexOf(addressData)
                    // Each span starts at the first index of the address in the text: an address
                    // 15 long at index 10 bolds characters 10 to 24, and the exclusive flags keep
                    // text inserted at either edge unbolded.
                    this.setSpan(
                        StyleSpan(Typeface.BOLD),
                        data,
                        data + addressData.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

        binding.txtDescr.text = instructionText

        binding.btnContinue.setOnClickListener {
            navigator.navigate(
                OnBoardingDeeplink.navigateToLoginSelector()
            )
        }

        binding.imgBack.setOnClickListener {
            navigator.navigate(
                NavigateTo.Back
            )
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }
}
