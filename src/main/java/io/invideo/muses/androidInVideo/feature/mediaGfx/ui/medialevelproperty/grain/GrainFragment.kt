/*
 * Shows the grain adjustment panel and keeps a GrainBalanceViewModel in step with it. The view
 * model is built by a private factory from the starting intensity map, and each Success state it
 * emits is passed to populateProperties. Seek moves, slider scroll changes, preview toggles and
 * apply-all each update the view model where needed. Each one then posts a "mediaGfxRequest"
 * fragment result to the parent, with the grain model and analytics info encoded as JSON.
 * newInstance is the way to create it, so that initialProgress is set before the view model
 * exists. handleMediaPropertiesUpdate later replaces both the stored map and the view model's map.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.grain

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.balance.BaseTuneBalanceFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.shared.features.mediaGfx.di.createGrainBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.BaseTuneBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.GrainBalanceViewModel
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.toGrainGfxModel
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import io.invideo.shared.libs.timelineinteraction.data.GrainAnalyticsInfo
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel

import kotlinx.serialization.json.Json

class GrainFragment : BaseTuneBalanceFragment<GrainBalance>() {
    /**
     * This must be set before viewModel is first read, because the factory reads it then.
     * Otherwise the view model starts from an empty map (as after a restore).
     */
    private var initialProgress: Map<GrainBalance, Float> = emptyMap()

    /**
     * viewModels is lazy, so this lambda runs on first access and captures initialProgress as it
     * is then. The view model is scoped to this fragment and survives configuration changes.
     */
    private val viewModel by viewModels<GrainBalanceViewModel> {
        GrainBalanceViewModelFactory(
            initialProgress = initialProgress
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setUpObserver()
    }

    private fun setUpObserver() {
        // Observing through viewLifecycleOwner stops delivery once the fragment's view is
        // destroyed.
        val kViewStateFlow = viewModel.viewStateFlow.asLiveData()
        kViewStateFlow.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BaseTuneBalanceViewModel.ViewState.Success<*> -> {
                    // The unchecked cast is needed because the branch can only match Success<*>,
                    // since the type argument is erased at runtime.
                    val viewState = state as BaseTuneBalanceViewModel.ViewState.Success<GrainBalance>
                    populateProperties(viewState.tuneBalanceWithIntensities)
                }

                is BaseTuneBalanceViewModel.ViewState.Initial -> {}
                is BaseTuneBalanceViewModel.ViewState.InProgress -> {}
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            initialProgress: Map<GrainBalance, Float>,
            isBasMedia: Boolean,
        ): GrainFragment =
            GrainFragment().apply {
                // This is assigned inside apply, before any lifecycle callback, so the lazy
                // factory sees it.
                this.initialProgress = initialProgress
                isClipInBaseLayer(isBasMedia)
            }
    }

    override fun onSeekUpdate(
        value: Float,
        property: TuneBalanceWithIntensity<GrainBalance>,
    ) {
        viewModel.setIntensity(property.tuneBalance.property, value)
        // Every request from this fragment uses the same result key, and the "mediaGfxProperty"
        // value tells which request it is. Here the payload is the tune balance turned into a
        // GrainGfxModel with the new intensity.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest", bundleOf(
                "mediaGfxProperty" to "grainUpdateIntensityRequest",
                "grainUpdateIntensityBundle" to Json.encodeToString(
                    GrainGfxModel.serializer(),
                    property.tuneBalance.toGrainGfxModel(
                        intensity = value,
                    )
                )
            )
        )
    }

    override fun onApplyAll() {
        // Apply-all carries only a true flag and no intensity values.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest", bundleOf(
                "mediaGfxProperty" to "grainApplyAllRequest",
                "grainApplyAllBundle" to true
            )
        )
    }

    override fun onTogglePreview(
        value: Float,
        property: TuneBalanceWithIntensity<GrainBalance>,
        previewEnabled: Boolean,
    ) {
        viewModel.setPreview(property.tuneBalance.property, previewEnabled)
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest", bundleOf(
                "mediaGfxProperty" to "toggleGrainRequest",
                "toggleGrainBundle" to previewEnabled
            )
        )
    }

    /**
     * Missing entries default to 0f. For example, a map holding only AMOUNT to 0.5f gives
     * intensity 0f and amount 0.5f.
     */
    private fun getGrainAnalyticsInfo() = viewModel.intensityMap.let {
        GrainAnalyticsInfo(
            intensity = it[GrainBalance.INTENSITY] ?: 0f,
            amount = it[GrainBalance.AMOUNT] ?: 0f
        )
    }

    private class GrainBalanceViewModelFactory(
        private val initialProgress: Map<GrainBalance, Float>
    ) : ViewModelProvider.Factory {
        /**
         * The factory ignores modelClass and always builds a grain view model. The unchecked cast
         * is only correct for GrainBalanceViewModel requests, like the one made by the delegate
         * above.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = createGrainBalanceViewModel(
            initialProgress
        ) as T
    }

    override fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties) {
        // Storing the map means a view model created later by the factory starts from these
        // properties. Reading viewModel on the next line creates it if it does not exist yet.
        initialProgress = mediaPanelProperties.grainMap
        viewModel.intensityMap = initialProgress
    }

    override fun updateScrollStateOfSeeker(
        value: Float,
        property: TuneBalanceWithIntensity<GrainBalance>,
        isScrollState: Boolean,
    ) {
        // setIntensity runs before the bundle is built, so any change it makes to intensityMap
        // shows up in the analytics info below.
        viewModel.setIntensity(property.tuneBalance.property, value)
        // Unlike a plain seek update, this result also carries the slider scroll state and the
        // analytics info for both grain values.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest", bundleOf(
                "mediaGfxProperty" to "grainRequest",
                "sliderScrollState" to isScrollState,
                "grainBundle" to Json.encodeToString(
                    GrainGfxModel.serializer(),
                    property.tuneBalance.toGrainGfxModel(
                        intensity = value,
                    )
                ),
                "grainAnalyticsInfo" to Json.encodeToString(
                    GrainAnalyticsInfo.serializer(),
                    getGrainAnalyticsInfo()
                )
            )
        )
    }
}
