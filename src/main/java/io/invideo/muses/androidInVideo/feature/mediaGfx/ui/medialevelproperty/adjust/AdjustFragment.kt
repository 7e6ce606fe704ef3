/*
 * Shows sliders for adjustment-balance properties and keeps each property's intensity and preview
 * state in a view model seeded from a starting map. Every slider scroll, seek, preview toggle and
 * apply-all is reported to the parent fragment manager as a result under "mediaGfxRequest", tagged
 * by "mediaGfxProperty" and mostly carrying the adjustment as an AdjustmentGfxModel JSON string.
 * newInstance must set initialProgress before the view model is first read. onViewCreated then
 * starts observing view state, and only Success lists reach populateProperties.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.adjust

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.balance.BaseTuneBalanceFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.shared.features.mediaGfx.di.createAdjustmentBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.AdjustmentBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.BaseTuneBalanceViewModel
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import io.invideo.shared.libs.gfxservice.domain.data.toAdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel

import kotlinx.serialization.json.Json

/**
 * Instances come from newInstance, which assigns
 * initialProgress.
 */
class AdjustFragment : BaseTuneBalanceFragment<AdjustmentBalance>() {

    /**
     * The map lives only in memory, because it is never put into the fragment arguments or saved
     * state.
     */
    private var initialProgress: Map<AdjustmentBalance, Float> = emptyMap()

    /**
     * The factory lambda runs on the first read of viewModel, so initialProgress must already be
     * assigned by then or the view model starts from an empty map (as after a restore).
     */
    private val viewModel by viewModels<AdjustmentBalanceViewModel> {
        AdjustmentBalanceViewModelFactory(initialProgress)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            initialProgress: MutableMap<AdjustmentBalance, Float>,
            isBaseMedia: Boolean
        ): AdjustFragment =
            AdjustFragment().apply {
                this.initialProgress = initialProgress
                // Passes the base-layer flag to the base class before the fragment is attached.
                this.isClipInBaseLayer(isBaseMedia)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again for each new view.
        setUpObserver()
    }

    private fun setUpObserver() {
        // The LiveData collects the flow only while the view lifecycle is at least STARTED.
        viewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is BaseTuneBalanceViewModel.ViewState.Initial -> {
                    // no need to handle
                }

                is BaseTuneBalanceViewModel.ViewState.InProgress -> {
                    // no need to handle
                }

                is BaseTuneBalanceViewModel.ViewState.Success<*> -> {
                    // Success is star-projected, so this cast is not checked at runtime. A wrong
                    // element type would fail later, inside populateProperties, not here.
                    @Suppress("UNCHECKED_CAST")
                    populateProperties(
                        it.tuneBalanceWithIntensities as List<TuneBalanceWithIntensity<AdjustmentBalance>>
                    )
                }
            }
        }
    }

    override fun updateScrollStateOfSeeker(
        value: Float,
        property: TuneBalanceWithIntensity<AdjustmentBalance>,
        isScrollState: Boolean
    ) {
        // The view model is updated before the result is sent, so its state already holds the new
        // value when the parent handles the result.
        viewModel.setIntensity(property.tuneBalance.property, value)
        // For a drag to 0.5, the bundle carries the tag "adjustRequest", the scroll flag, the JSON
        // built from 0.5, and 0.5 again as a raw float.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "adjustRequest",
                "sliderScrollState" to isScrollState,
                "adjustBundle" to Json.encodeToString(
                    AdjustmentGfxModel.serializer(), property.tuneBalance.toAdjustmentGfxModel(
                        value
                    )
                ),
                "adjustIntensityValue" to value
            )
        )
    }

    override fun onSeekUpdate(
        value: Float,
        property: TuneBalanceWithIntensity<AdjustmentBalance>
    ) {
        viewModel.setIntensity(property.tuneBalance.property, value)
        // Unlike the scroll path, this result has no scroll flag and no raw value. The parent gets
        // only the JSON, under its own key.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "adjustUpdateIntensityRequest",
                "adjustUpdateIntensityBundle" to Json.encodeToString(
                    AdjustmentGfxModel.serializer(), property.tuneBalance.toAdjustmentGfxModel(
                        value
                    )
                )
            )
        )
    }

    override fun onTogglePreview(
        value: Float,
        property: TuneBalanceWithIntensity<AdjustmentBalance>,
        previewEnabled: Boolean
    ) {
        // Only the preview flag changes in the view model. The intensity is not set here, although
        // value is still encoded into the bundle.
        viewModel.setPreview(property.tuneBalance.property, previewEnabled)
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "toggleAdjustRequest",
                "adjustBundle" to Json.encodeToString(
                    AdjustmentGfxModel.serializer(), property.tuneBalance.toAdjustmentGfxModel(
                        value
                    )
                ),
                "toggleAdjustBundle" to previewEnabled
            )
        )
    }

    override fun onApplyAll() {
        // This result names no property or value, only the tag and a constant true flag.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "adjustApplyAllRequest",
                "adjustApplyAllBundle" to true
            )
        )
    }

    override fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties) {
        // The factory captured the map it was given when the view model was created, so
        // reassigning this field does not reach it; new values reach the view model only through
        // intensityMap.
        initialProgress = mediaPanelProperties.adjustmentMap
        // If the view model has not been read yet, this read creates it. Because the field is
        // assigned one line earlier, the factory then starts from the new map.
        viewModel.intensityMap = initialProgress
    }

    private class AdjustmentBalanceViewModelFactory(
        private val initialProgress: Map<AdjustmentBalance, Float>
    ) : ViewModelProvider.Factory {
        /**
         * The provider keeps the created instance for this fragment, so create runs only when no
         * stored view model exists yet.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createAdjustmentBalanceViewModel(initialProgress) as T
        }

    }
}
