/*
 * Shows a categorized list of color filters for one clip and sends the user's choices to the
 * parent fragment as fragment results under the "mediaGfxRequest" key. A view model supplies the
 * list through a state flow. On success, a leading "None" category is added in front, the list
 * goes to the base class, and the applied filter is highlighted. Picking a filter stores it and
 * its LUT image path, then sends an apply request; later intensity changes reuse that stored
 * filter and path. Apply, intensity and remove requests carry the clip id, which comes from
 * newInstance or from media property updates.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.BaseCategoricalGfxFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.shared.features.mediaGfx.di.createFilterViewModel
import io.invideo.shared.features.mediaGfx.presentation.FilterViewModel
import io.invideo.shared.libs.gfxservice.domain.data.BaseGfxData
import io.invideo.shared.libs.gfxservice.domain.data.Filter
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import io.invideo.shared.libs.gfxservice.domain.data.toGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import kotlinx.serialization.json.Json

/**
 * Instances come from newInstance, which sets the clip, applied
 * filter and base-layer flag on the instance.
 */
class FiltersFragment : BaseCategoricalGfxFragment() {

    /**
     * Last chosen filter; applyFilterToTimeline and updateFilterIntensity send nothing while it is
     * null.
     */
    private var baseGfxData: Filter? = null
    /**
     * Local path of the chosen filter's LUT image, looked up in the resource map by lutImgUrl;
     * while it is null no apply or intensity request is sent.
     */
    private var imagePath : String? = null
    /**
     * Applied id and intensity reported to the base class through getAppliedGfxId and
     * getAppliedIntensity; choosing "None" stores Float.MAX_VALUE as the intensity.
     */
    private var appliedFilter: Pair<String, Float>? = null
    /**
     * Clip id sent with each timeline request; it stays "none" until newInstance or a media
     * property update sets it.
     */
    private var clipId: String = "none"

    private val filterViewModel: FilterViewModel by viewModels {
        FilterViewModelFactory()
    }

    override fun onGfxItemSelected(baseGfxData: BaseGfxData, map: Map<String, String?>) {
        highlightGfxCategory(baseGfxData)
        // The "None" entry uses id "NONE", so choosing it sends a remove request instead of an
        // apply request.
        if (baseGfxData.id == "NONE") {
            appliedFilter = Pair(baseGfxData.id, Float.MAX_VALUE)
            removeFilter()
        } else if (baseGfxData is Filter) {
            filterViewModel.addAssetInfo(baseGfxData)
            // The path is null if the resource map has no entry for this LUT url; then the apply
            // below sends nothing until updateResourceMap supplies the path.
            imagePath = map[baseGfxData.lutImgUrl]
            this.baseGfxData = baseGfxData
            appliedFilter = Pair(baseGfxData.id, baseGfxData.defaultIntensity)
            applyFilterToTimeline(baseGfxData.defaultIntensity)
        }
    }

    /**
     * Acts only when an intensity is given. The filter sent is the stored baseGfxData; the
     * argument only has to be a Filter. The request goes under its own request and bundle keys
     * with scrollState false.
     */
    override fun onApplyAll(baseGfxData: BaseGfxData, intensity: Float?) {
        if (intensity != null && baseGfxData is Filter) {
            applyFilterToTimeline(
                intensity = intensity,
                scrollState = false,
                requestKey = "filterRequestApplyAll",
                bundleKey = "filterDataApplyAll"
            )
        }
    }

    /**
     * Syncs with properties pushed from outside: applied filter, clip id and base-layer flag, then
     * refreshes the highlighted item and the slider visibility.
     */
    override fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties) {
        appliedFilter = mediaPanelProperties.appliedFilter
        clipId = mediaPanelProperties.clipId
        val isBaseLayer = mediaPanelProperties.isBaseMedia
        isClipInBaseLayer(isBaseLayer)
        updateAppliedGfx()
        hideIntensityModifier(intensitySliderVisibility)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The intensity slider starts out shown.
        hideIntensityModifier(false)
        filterViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            when(state) {
                is FilterViewModel.FilterListViewState.Failure -> {
                    updateViewVisibility(isFailureMsgVisible = true)
                    state.error?.let {
                        this@FiltersFragment.showSnackbar(it)
                    }
                }
                // Both Initial and InProgress show the progress bar.
                FilterViewModel.FilterListViewState.InProgress, FilterViewModel.FilterListViewState.Initial -> {
                    updateViewVisibility(isProgressBarVisible = true)
                }
                is FilterViewModel.FilterListViewState.Success -> {
                    updateViewVisibility(isRecyclerViewVisible = true)
                    // The "None" category always comes first, so it is the first category in the
                    // list.
                    populateGfx(buildList {
                        add(noneCategory)
                        addAll(state.filters)
                    })
                    // Called only after the new list has been handed to populateGfx.
                    initAppliedGfx()
                    downloadResourcesOfSelectedGfx()
                }
            }
        }
    }

    // Leading category holding the "None" entry that removes the filter
    private val noneCategory : FilterCategory
        get() {
            // A new Filter and category are built on each access of this getter.
            val none = Filter("NONE", "None", "", false, "")
            return FilterCategory("NONE", "None", listOf(none))
        }

    override fun onPreviewClicked(hide: Boolean){
        hideIntensityModifier(hide)
    }

    override fun onIntensityModified(intensity: Float) {
        updateFilterIntensity(intensity)
    }

    /**
     * Passes the scroll state through; the request goes under the default "filterRequest" key.
     */
    override fun updateScrollStateOfGfxItem(intensity: Float, isScrollState: Boolean) {
        applyFilterToTimeline(intensity, isScrollState)
    }

    override fun getAppliedGfxId(): String? {
        return appliedFilter?.first
    }

    override fun getAppliedIntensity(): Float? {
        return appliedFilter?.second
    }

    /**
     * Records the filter and its LUT path without sending anything; the next apply or intensity
     * change uses them.
     */
    override fun updateResourceMap(baseGfxData : BaseGfxData, resourceMap: Map<String, String?>) {
        if (baseGfxData is Filter) {
            this.baseGfxData = baseGfxData
            imagePath = resourceMap[baseGfxData.lutImgUrl]
        }
    }

    private fun updateFilterIntensity(intensity: Float) {
        // This does nothing until a LUT path is known; appliedFilter is also set to the given
        // intensity.
        imagePath?.let { path ->
            baseGfxData?.let {
                appliedFilter = Pair(it.id, intensity)
            }
            // Unlike the apply request, this bundle has no scrollState and no analytics metadata.
            val filterData = baseGfxData?.toGfxModel(path, intensity)
            filterData?.let {
                parentFragmentManager.setFragmentResult(
                    "mediaGfxRequest",
                    bundleOf(
                        "mediaGfxProperty" to "updateFilterIntensityRequest",
                        "clipIdBundle" to clipId,
                        "filterData" to Json.encodeToString(FilterGfxModel.serializer(), filterData)
                    )
                )
            }
        }
    }

    private fun applyFilterToTimeline(
        intensity: Float,
        scrollState: Boolean = false,
        requestKey: String = "filterRequest",
        bundleKey: String = "filterData"
    ) {
        // Without a chosen filter there is nothing to send.
        val filter = baseGfxData ?: return
        imagePath?.let { path ->
            appliedFilter = Pair(filter.id, intensity)
            val filterData = filter.toGfxModel(path, intensity)
            // Besides the encoded filter, the bundle holds the filter name and the current
            // category name as analytics metadata.
            parentFragmentManager.setFragmentResult(
                "mediaGfxRequest",
                bundleOf(
                    "mediaGfxProperty" to requestKey,
                    bundleKey to Json.encodeToString(FilterGfxModel.serializer(), filterData),
                    "clipIdBundle" to clipId,
                    "scrollState" to scrollState,
                    "filterAnalyticsMetadata" to Json.encodeToString(FilterAnalyticsMetadata.serializer(),
                        FilterAnalyticsMetadata(filter.name, selectedCategoryName)
                    )
                )
            )
        }
    }

    /**
     * The remove request names only the clip; the caller has already set appliedFilter to the
     * "None" entry.
     */
    private fun removeFilter() {
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "removeFilterRequest",
                "clipIdBundle" to clipId,
                "removeFilterData" to true
            )
        )
    }

    /**
     * The toggle request carries no clip id, only the checked state.
     */
    override fun onTogglePreview(isChecked: Boolean) {
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "toggleFilterRequest",
                "toggleFilterBundle" to isChecked
            )
        )
    }

    override fun canShowIntensitySlider(): Boolean = true

    companion object {
        fun newInstance(
            clipId: String,
            appliedFilter: Pair<String, Float>?,
            isBaseMedia: Boolean
        ): FiltersFragment {
            val fragment = FiltersFragment()
            fragment.appliedFilter = appliedFilter
            fragment.clipId = clipId
            fragment.isClipInBaseLayer(isBaseMedia)
            return fragment
        }
    }

    /**
     * Builds the view model through createFilterViewModel. The unchecked cast works only when
     * FilterViewModel is the class requested.
     */
    class FilterViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createFilterViewModel() as T
        }
    }
}
