/*
 * Screen with no user-facing logic that routes by login state. After the view is created, it binds
 * the navigator, starts observing splash events and then asks for a login check. A logged-in
 * result navigates to the timeline panel using the fragment's arguments. A login-required result
 * saves the auth token and checks again.
 */
package io.invideo.muses.androidInVideo.feature.saveAuthToken

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.auth.di.createSplashViewModel
import io.invideo.shared.features.auth.presentation.SplashViewModel
import io.invideo.shared.features.saveAuthToken.di.createSaveAuthTokenViewModel
import io.invideo.shared.features.saveAuthToken.presentation.SaveAuthTokenViewModel
import kotlinx.coroutines.launch

class SaveAuthDummyScreen : Fragment(R.layout.fragment_save_auth_dummy_screen),
    IFragment {
    private val navigator = Navigator()
    private val saveAuthTokenViewModel: SaveAuthTokenViewModel by viewModels {
        SaveAuthTokenViewModelFactory()
    }
    private val splashViewModel: SplashViewModel by viewModels {
        SplashViewModelFactory()
    }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The navigator is bound before setupView, so it is ready before any event can call
        // navigate.
        registerNavigator()
        setupView()
    }

    private fun setUpObserver() {
        // Tied to viewLifecycleOwner, so events stop being delivered once the view is destroyed.
        splashViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is SplashViewModel.Event.ErrorCheckingLoginState -> {
                }

                is SplashViewModel.Event.NavigateToHome -> {
                    // requireArguments throws if the fragment has no arguments; missing keys fall
                    // back to an empty string.
                    val projectId = requireArguments().getString("projectId","")
                    val timelineId = requireArguments().getString("timelineId","")
                    navigator.navigate(TimelineDeepLink.navigateToTimelinePanelScreen(projectId, timelineId))
                }

                is SplashViewModel.Event.NavigateToLogin -> {
                    saveTokenToCredentialPreferences()
                }
            }
        }
        // Called after observe, so the observer is already attached when the result arrives.
        splashViewModel.checkLogInState()
    }


    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        setUpObserver()
    }



    private fun saveTokenToCredentialPreferences() {
        // The recheck runs only after saveAuthToken returns in this coroutine, which is cancelled
        // when the fragment is destroyed.
        lifecycleScope.launch {
            saveAuthTokenViewModel.saveAuthToken()
            splashViewModel.checkLogInState()
        }
    }

    /**
     * Ignores modelClass and always builds the save-token view model, hence the unchecked cast.
     */
    class SaveAuthTokenViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createSaveAuthTokenViewModel() as T
        }
    }

    /**
     * Like the factory above, it always returns the splash view model regardless of the requested
     * class.
     */
    class SplashViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createSplashViewModel() as T
        }
    }
}
