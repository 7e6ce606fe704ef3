/*
 * Shows a non-draggable, fully expanded bottom sheet that plays once the Lottie animation named by
 * the FILE_NAME argument, and then leaves the paywall flow. onAttach hooks the system back press,
 * and onViewCreated registers the navigator before setupView wires the buttons. Back press, dialog
 * cancel, the back icon and the continue button all end in popPaywall. popPaywall posts a dismiss
 * result on the parent fragment manager and then pops the back stack up to and including
 * paywallScreen1.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.lottiescreen

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentLottieScreenBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator

class LottieScreenFragment : BottomSheetDialogFragment(), IFragment {

    private val navigator = Navigator()
    private val binding by viewBinding(FragmentLottieScreenBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lottie_screen, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog; starting
        // expanded with drag off and collapse skipped keeps the sheet fully open until code closes
        // it.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = false
            skipCollapsed = true
        }
        return dialog
    }

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering with this fragment as lifecycle owner ties the callback to the fragment, so
        // back presses leave the paywall only while this sheet is alive.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                popPaywall()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        val fileName = arguments?.getString(FILE_NAME)
        // Missing arguments or a missing key both give false, so the back icon shows and the
        // continue button is hidden.
        val showContinueButton = arguments?.run {
            containsKey(SHOW_CONTINUE_BUTTON) && getBoolean(SHOW_CONTINUE_BUTTON)
        } ?: false

        binding.apply {
            iconBack.isVisible = !showContinueButton
            btnContinue.isVisible = showContinueButton
            // A repeat count of 0 plays the animation a single time.
            animationView.repeatCount = 0
            animationView.setAnimation(fileName)
            iconBack.setOnClickListener {
                popPaywall()
            }
            btnContinue.setOnClickListener {
                popPaywall()
            }
        }
    }

    private fun popPaywall() {
        // The result is posted before popping, so listeners on the parent manager are told of the
        // dismissal as the stack unwinds.
        setDismissFragmentResult()
        // With inclusive set to true, paywallScreen1 itself is removed along with every
        // destination above it.
        findNavController().popBackStack(R.id.paywallScreen1, true)
    }

    /**
     * Taps outside the sheet and other cancels leave the paywall the same way the buttons do.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        popPaywall()
    }

    private fun setDismissFragmentResult() {
        // The empty bundle carries no data; the request key alone signals that this screen was
        // dismissed.
        parentFragmentManager.setFragmentResult(LOTTIE_SCREEN_DISMISS_ACTION, bundleOf())
    }

    companion object {
        const val FILE_NAME = "fileName"
        const val SHOW_CONTINUE_BUTTON = "showContinueButton"
        private const val LOTTIE_SCREEN_DISMISS_ACTION = "lottieScreenDismiss"
    }
}
