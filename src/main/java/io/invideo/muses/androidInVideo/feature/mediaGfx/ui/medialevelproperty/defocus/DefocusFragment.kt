/*
 * Shows the defocus balance sliders for a media item and sends each user change to the parent
 * fragment manager as a "mediaGfxRequest" fragment result. The starting intensity for each
 * DefocusBalance comes from newInstance or from handleMediaPropertiesUpdate, and a private factory
 * builds the view model lazily from that map. After onViewCreated, the fragment watches the view
 * model's state and refills the panel on each Success state. Seek changes, scroll-state changes
 * and preview toggles update the view model first, then send a bundle whose "mediaGfxProperty"
 * entry names the kind of request.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.defocus

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.balance.BaseTuneBalanceFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.shared.features.mediaGfx.di.createDefocusBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.BaseTuneBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.DefocusBalanceViewModel
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.toDefocusGfxModel
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel

import kotlinx.serialization.json.Json

class DefocusFragment : BaseTuneBalanceFragment<DefocusBalance>() {

    /**
     * Starting values for the view model, kept only in this field and not in the fragment
     * arguments.
     */
    private var initialProgress: Map<DefocusBalance, Float> = emptyMap()

    /**
     * The factory reads initialProgress on first access to viewModel, so initialProgress must be
     * assigned first, or the view model starts from an empty map (as after a restore).
     */
    private val viewModel: DefocusBalanceViewModel by viewModels { DefocusBalanceViewModelFactory(initialProgress) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpObserver()
    }

    @Suppress("UNCHECKED_CAST")
    private fun setUpObserver() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // populateProperties never runs against a torn-down view. Initial and InProgress states
        // leave the panel unchanged.
        viewModel.viewStateFlow.asLiveData().observe(this.viewLifecycleOwner) { viewState ->
            when (viewState) {
                is BaseTuneBalanceViewModel.ViewState.Initial, is BaseTuneBalanceViewModel.ViewState.InProgress -> {}
                is BaseTuneBalanceViewModel.ViewState.Success<*> -> {
                    // Success is star-projected, so this unchecked cast holds only while this view
                    // model emits DefocusBalance entries alone.
                    populateProperties(viewState.tuneBalanceWithIntensities as List<TuneBalanceWithIntensity<DefocusBalance>>)
                }
            }
        }
    }

    override fun onSeekUpdate(value: Float, property: TuneBalanceWithIntensity<DefocusBalance>) {
        // Updating the view model first keeps its intensity map in step with what the parent is
        // told to apply.
        viewModel.setIntensity(property.tuneBalance.property, value)
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "defocusUpdateIntensityRequest",
                "defocusUpdateIntensityBundle" to Json.encodeToString(
                    DefocusGfxModel.serializer(),
                    property.tuneBalance.toDefocusGfxModel(value)
                )
            )
        )
    }

    override fun onApplyAll() {
        // Only a true flag is sent; no intensity or balance goes with an apply-all request.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "defocusApplyAllRequest",
                "defocusApplyAllBundle" to true
            )
        )
    }

    override fun onTogglePreview(
        value: Float,
        property: TuneBalanceWithIntensity<DefocusBalance>,
        previewEnabled: Boolean
    ) {
        // The value argument is not used here; only the preview flag reaches the parent, with no
        // balance attached.
        viewModel.setPreview(property.tuneBalance.property, previewEnabled)
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "toggleDefocusRequest",
                "toggleDefocusBundle" to previewEnabled
            )
        )
    }

    override fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties) {
        // Setting the field first means that if viewModel has not been accessed yet, the factory
        // is built from this map; otherwise intensityMap overwrites the existing model's map.
        initialProgress = mediaPanelProperties.deFocusMap
        viewModel.intensityMap = initialProgress
    }

    override fun updateScrollStateOfSeeker(
        value: Float,
        property: TuneBalanceWithIntensity<DefocusBalance>,
        isScrollState: Boolean,
    ) {
        viewModel.setIntensity(property.tuneBalance.property, value)
        // This sends the same serialized model as onSeekUpdate, but under "defocusRequest" and
        // "defocusBundle", and adds the drag state as "sliderScrollState".
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "defocusRequest",
                "sliderScrollState" to isScrollState,
                "defocusBundle" to Json.encodeToString(
                    DefocusGfxModel.serializer(),
                    property.tuneBalance.toDefocusGfxModel(value)
                )
            )
        )
    }

    /**
     * The factory ignores modelClass and always builds the defocus view model, so the unchecked
     * cast works only when the requested type is DefocusBalanceViewModel, as the viewModels
     * delegate above asks for.
     */
    private class DefocusBalanceViewModelFactory(
        private val initialProgress: Map<DefocusBalance, Float>
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createDefocusBalanceViewModel(initialProgress) as T
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(initialProgress: Map<DefocusBalance, Float>): DefocusFragment {
            // The map is set on the field instead of in arguments, so it lasts only for this
            // instance.
            return DefocusFragment().apply {
                this.initialProgress = initialProgress
            }
        }
    }
}
