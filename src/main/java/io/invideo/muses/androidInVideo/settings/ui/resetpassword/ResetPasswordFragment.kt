/*
 * Presents the reset password screen from a fixed layout whose only wired behaviour is the back
 * image, which sends a Back request to the navigator. onViewCreated registers the fragment with
 * the navigator first and then attaches that listener.
 */
package io.invideo.muses.androidInvideo.settings.ui.resetpassword

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.settings.R
import io.invideo.muses.androidInvideo.settings.databinding.FragmentResetPasswordBinding

class ResetPasswordFragment :
    Fragment(R.layout.fragment_reset_password),
    IFragment {
    private val navigator = Navigator()
    /**
     * Binds the view inflated from the layout given to the Fragment constructor, so it is only
     * read once onViewCreated has run.
     */
    private val binding by viewBinding(FragmentResetPasswordBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.imgBack.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }
    }
}
