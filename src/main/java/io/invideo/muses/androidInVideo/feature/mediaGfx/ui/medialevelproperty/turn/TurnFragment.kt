/*
 * Shows the turn options in a grid and reports a tapped choice to the parent fragment manager as a
 * fragment result. onViewCreated registers the navigator and then builds the list. The adapter is
 * read back from the RecyclerView, so it exists only after setupView has set it. Each tap sends
 * the result under the request key "mediaGfxRequest".
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentTurnBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator

class TurnFragment constructor() : Fragment(R.layout.fragment_turn), IFragment {

    private val binding by viewBinding(FragmentTurnBinding::bind)

    /**
     * The cast throws if this is read before setupView has set a TurnAdapter on the RecyclerView.
     */
    private val turnAdapter: TurnAdapter
        get() = binding.turnRv.adapter as TurnAdapter

    private val navigator = Navigator()

    companion object {
        @JvmStatic
        fun newInstance() = TurnFragment()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.turnRv.adapter = TurnAdapter(::onSelected)
        binding.turnRv.layoutManager =
            GridLayoutManager(requireContext(), turnProperties.size, RecyclerView.VERTICAL,false)
        turnAdapter.updateDataSet(turnProperties)
    }

    private fun onSelected(type: TurnType) {
        // The bundle tags the property as "turnRequest" and carries the chosen TurnAction under
        // "turnBundle".
        val turnBundle = bundleOf(
            "mediaGfxProperty" to "turnRequest",
            "turnBundle" to type.toTurnAction()
        )
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            turnBundle
        )
    }
}
