/*
 * Hosts a bottom navigation bar bound to the NavController of a nested NavHostFragment, and relays
 * fragment results sent under "timelineActionRequestKey" down to child fragments. onViewCreated
 * runs three steps in order: register with the Navigator, bind the bottom bar, then listen for
 * results. The binding is built from the created view, so view setup has to happen here and not
 * earlier in the lifecycle.
 */
package io.invideo.muses.androidInVideo.feature

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import io.invideo.muses.androidInVideo.feature.extensions.dispatchResultToChild
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInVideo.feature.projects.databinding.FragmentHomeScreenBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator

class HomeScreenFragment : Fragment(R.layout.fragment_home_screen), IFragment {
    private val navigator = Navigator()
    private val binding: FragmentHomeScreenBinding by viewBinding(FragmentHomeScreenBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setupListener()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // Requires fragment_container to hold a NavHostFragment, because the as-cast throws a
        // ClassCastException for any other fragment or for null.
        binding.bottomNavigationView.setupWithNavController(
            (childFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController
        )
    }

    private fun setupListener() {
        // Results posted to this fragment under this key are passed with the same key and bundle
        // to dispatchResultToChild, unchanged.
        setFragmentResultListener(
            "timelineActionRequestKey"
        ) { requestKey, bundle ->
            dispatchResultToChild(requestKey, bundle)
        }
    }
}
