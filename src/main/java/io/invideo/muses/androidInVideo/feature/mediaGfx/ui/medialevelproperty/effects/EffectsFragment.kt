/*
 * Shows categorised shader effects for one clip and reports the user's choice to the parent
 * fragment as fragment results under the "mediaGfxRequest" key. Selections arrive through
 * base-class callbacks. A real effect is registered with the EffectViewModel, turned into a
 * serialized EffectGfxModel using the downloaded resource paths, and posted with the clip id and
 * analytics metadata. The synthetic "NONE" entry posts a removal request instead. The view model's
 * state flow decides which view is visible and, on success, fills the list with the "NONE"
 * category first.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.effects

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.BaseCategoricalGfxFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.shared.features.mediaGfx.di.createEffectViewModel
import io.invideo.shared.features.mediaGfx.presentation.EffectViewModel
import io.invideo.shared.libs.gfxservice.domain.data.BaseGfxData
import io.invideo.shared.libs.gfxservice.domain.data.Effect
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.ShaderKind
import io.invideo.shared.libs.timelineinteraction.data.EffectAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Fragment display different effects allowing users to select desired effect.
 */
internal class EffectsFragment : BaseCategoricalGfxFragment() {
    /**
     * A custom factory is needed because EffectViewModel comes from createEffectViewModel rather
     * than a no-argument constructor.
     */
    private val effectsViewModel by viewModels<EffectViewModel> { EffectsViewModelFactory() }
    private var baseGfxData: Effect? = null
    private var appliedEffectId: String? = null
    /**
     * "none" is only a fallback until arguments, saved state or a properties update supply the
     * real clip id.
     */
    private var clipId: String = "none"
    /**
     * Maps resource URLs to local paths, where a null path means the resource is not yet
     * downloaded; sendEffectToTimeline drops those entries.
     */
    private var resourceMap: Map<String, String?> = emptyMap()

    companion object {
        fun newInstance(
            clipId: String,
            appliedEffectId: String?,
            isBaseMedia: Boolean = true,
        ): EffectsFragment {
            // State is written into fields and also kept in an arguments Bundle for recreation.
            val fragment = EffectsFragment()
            fragment.arguments = bundleOf(
                "appliedEffectId" to appliedEffectId,
                "clipId" to clipId,
                "isBaseMedia" to isBaseMedia,
            )
            fragment.appliedEffectId = appliedEffectId
            fragment.clipId = clipId
            // The base-layer flag is also re-read from arguments in onCreate, so it survives
            // recreation even though it is not in saved state.
            fragment.isClipInBaseLayer(isBaseMedia)
            return fragment
        }
    }

    override fun getAppliedGfxId(): String? = appliedEffectId

    override fun canShowIntensitySlider(): Boolean {
        return false
    }

    override fun updateScrollStateOfGfxItem(intensity: Float, isScrollState: Boolean) = Unit

    override fun onIntensityModified(intensity: Float) = Unit

    /**
     * Only Effect data is kept; any other BaseGfxData subtype is ignored, so baseGfxData only ever
     * holds an Effect.
     */
    override fun updateResourceMap(baseGfxData: BaseGfxData, resourceMap: Map<String, String?>) {
        if (baseGfxData is Effect) {
            this.baseGfxData = baseGfxData
            this.resourceMap = resourceMap
        }
    }

    override fun onGfxItemSelected(baseGfxData: BaseGfxData, map: Map<String, String?>) {
        highlightGfxCategory(baseGfxData)
        // The id check runs before the type check, so the "NONE" entry from getNoneEffect, itself
        // an Effect, triggers a removal rather than a model being sent.
        if (baseGfxData.id == "NONE") {
            appliedEffectId = "NONE"
            removeEffect()
        } else if (baseGfxData is Effect) {
            this.baseGfxData = baseGfxData
            appliedEffectId = baseGfxData.id
            resourceMap = map
            effectsViewModel.addAssetInfo(baseGfxData)
            sendEffectToTimeline(baseGfxData)
        }
    }

    /**
     * Unlike a selection, this leaves baseGfxData and resourceMap untouched, so the model is built
     * from whatever resourceMap was stored last.
     */
    override fun onApplyAll(baseGfxData: BaseGfxData, intensity: Float?) {
        if (baseGfxData is Effect) {
            appliedEffectId = baseGfxData.id
            sendEffectToTimeline(
                baseGfxData = baseGfxData,
                request = "effectApplyAllRequest",
                key = "effectApplyAllData",
            )
        }
    }

    /**
     * The defaults produce the single-clip message; onApplyAll passes other request and key
     * strings so the parent can tell the two apart by "mediaGfxProperty" and the data key.
     */
    private fun sendEffectToTimeline(
        baseGfxData: BaseGfxData,
        request: String = "effectRequest",
        key: String = "effectData",
    ) {
        // Scoped to the view lifecycle, so a pending getGfxModel call is cancelled when the view
        // is destroyed; viewLifecycleOwner throws if no view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            // Keeps only downloaded resources, e.g. {"a" to "/p", "b" to null} becomes {"a" to
            // "/p"}.
            val downloadMap = resourceMap.mapNotNull { (url, path) -> path?.let { url to it } }.toMap()
            // The cast relies on callers passing only Effect instances; an Err result sends
            // nothing to the parent.
            when (val effectGfxModel = effectsViewModel.getGfxModel(baseGfxData as Effect, downloadMap)) {
                is Ok -> {
                    parentFragmentManager.setFragmentResult(
                        "mediaGfxRequest",
                        bundleOf(
                            "mediaGfxProperty" to request,
                            "clipIdBundle" to clipId,
                            key to Json.encodeToString(EffectGfxModel.serializer(), effectGfxModel.value),
                            "EffectAnalyticsMetadata" to
                                Json.encodeToString(
                                    EffectAnalyticsMetadata.serializer(),
                                    EffectAnalyticsMetadata(baseGfxData.name, selectedCategoryName),
                                ),
                        ),
                    )
                }

                is Err -> Unit
            }
        }
    }

    /**
     * Saved state takes priority over arguments, and clipId keeps its current value when the
     * bundle lacks it; both are restored before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (savedInstanceState ?: arguments)?.let { state ->
            appliedEffectId = state.getString("appliedEffectId")
            clipId = state.getString("clipId") ?: clipId
        }
        // isBaseMedia is read only from arguments, which handleMediaPropertiesUpdate keeps
        // current.
        arguments?.let { isClipInBaseLayer(it.getBoolean("isBaseMedia", true)) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only these two fields are saved; isBaseMedia lives in the arguments bundle instead.
        outState.putString("appliedEffectId", appliedEffectId)
        outState.putString("clipId", clipId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the intensity modifier not hidden; onPreviewClicked changes this later.
        hideIntensityModifier(false)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the view
        // updates below never run without a view.
        effectsViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is EffectViewModel.EffectViewState.Failure -> {
                    updateViewVisibility(isFailureMsgVisible = true)
                    viewState.error?.let {
                        showSnackbar(it)
                    }
                }

                // Both the initial and loading states show only the progress bar.
                EffectViewModel.EffectViewState.InProgress, EffectViewModel.EffectViewState.Initial -> {
                    updateViewVisibility(isProgressBarVisible = true)
                }

                is EffectViewModel.EffectViewState.Success -> {
                    updateViewVisibility(isRecyclerViewVisible = true)
                    // The "NONE" category is always first, ahead of the loaded categories. The
                    // applied item is then marked and its resources fetched only after populateGfx
                    // has filled the list.
                    val data = buildList {
                        add(getNoneEffect())
                        addAll(viewState.effectCategories)
                    }
                    populateGfx(data)
                    initAppliedGfx()
                    downloadResourcesOfSelectedGfx()
                }
            }
        }
    }

    /**
     * Built fresh on each call, with empty fields and ShaderKind.UNKNOWN; only its "NONE" id
     * matters, because onGfxItemSelected matches on it.
     */
    private fun getNoneEffect() =
        EffectCategory(
            id = "NONE",
            name = "None",
            gfxData =
                listOf(
                    Effect(
                        "NONE",
                        "None",
                        "",
                        false,
                        ShaderKind.UNKNOWN,
                        emptyMap(),
                    ),
                ),
        )

    override fun onPreviewClicked(hide: Boolean) {
        hideIntensityModifier(hide)
    }

    override fun onTogglePreview(isChecked: Boolean) {
        // The toggle message carries only the checked flag and no clip id.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "toggleEffectRequest",
                "toggleEffectBundle" to isChecked,
            ),
        )
    }

    private fun removeEffect() {
        // Removal sends the clip id and a true flag but no effect model.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "removeEffectRequest",
                "clipIdBundle" to clipId,
                "removeEffectData" to true,
            ),
        )
    }

    override fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties) {
        appliedEffectId = mediaPanelProperties.appliedEffect
        clipId = mediaPanelProperties.clipId
        isClipInBaseLayer(mediaPanelProperties.isBaseMedia)
        // Writing isBaseMedia back into arguments lets onCreate restore the latest value after
        // recreation, since onSaveInstanceState does not store it.
        arguments?.putBoolean("isBaseMedia", mediaPanelProperties.isBaseMedia)
        updateAppliedGfx()
    }

    class EffectsViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns an EffectViewModel whatever class is requested; the unchecked cast holds
            // only because viewModels asks for EffectViewModel.
            return createEffectViewModel() as T
        }
    }
}
