/*
 * Shows a menu of test screens and navigates to the chosen one. The fragment inflates
 * fragment_test_selection through the Fragment constructor and reads it through a view binding. In
 * onViewCreated it sets a click listener on each of four buttons, and each listener follows a
 * fixed navigation action to the filmstrip, filmstrip integration, playback or export test.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentTestSelectionBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding

class TestSelectionFragment : Fragment(R.layout.fragment_test_selection) {
    /**
     * Built from the generated bind function, so it wraps the view that the constructor's layout
     * produced.
     */
    private val binding : FragmentTestSelectionBinding by viewBinding(FragmentTestSelectionBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.filmStripTest.setOnClickListener {
            // Each action ID must be reachable from this destination in the navigation graph,
            // otherwise navigate throws.
            findNavController().navigate(R.id.action_testSelectionFragment_to_thumbnailGeneratorTestFragment)
        }
        binding.filmStripInegrationTest.setOnClickListener {
            findNavController().navigate(R.id.action_testSelectionFragment_to_thumbnailIntegrationTestFragment)
        }
        binding.playbackTest.setOnClickListener {
            findNavController().navigate(R.id.action_testSelectionFragment_to_playbackTestFragment)
        }
        binding.exportTest.setOnClickListener {
            findNavController().navigate(R.id.action_testSelectionFragment_to_exportTestFragment)
        }
    }
}
