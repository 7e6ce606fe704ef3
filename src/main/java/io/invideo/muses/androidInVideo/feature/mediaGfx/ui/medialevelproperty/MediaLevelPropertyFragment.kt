/*
 * Shows a bottom-sheet menu of editing tools for one selected media clip and routes each tap to
 * the right action. Arguments hold a JSON MediaPanelMetaData, which is decoded into a
 * MediaPanelProperties snapshot, and that snapshot builds the menu. Split, duplicate and delete
 * are sent to the parent as fragment results. Replace navigates by deeplink, and every other tool
 * is hosted as a child fragment in this panel's own container. Results from child tools come back
 * through the handlers in setUpListener, which patch the snapshot and the selected item's applied
 * mark. The host pushes fresh metadata through the IPropertyPanel methods and reads panelState, so
 * it can rebuild the panel at the same clip, scroll offset and open tool.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.core.ui.base.postGlobalLayoutTask
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentMediaLevelPropertyBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.ADJUST
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.DEFOCUS
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.DELETE
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.EFFECTS
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.FILTERS
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.GRAIN
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.MASK
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.REPLACE
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.SPEED
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.SPLIT
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.TURN
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.MediaLevelPropertyType.VOLUME
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.adjust.AdjustFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.defocus.DefocusFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.effects.EffectsFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.FiltersFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.grain.GrainFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.mask.MaskFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.speed.MediaSpeedFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.turn.TurnFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.volume.MediaVolumeFragment
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.MediaGfxNavDeeplink
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.emitDismissEvent
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toMediaLevelProperty
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.toPanelStateProperty
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.mediaGfx.converter.filterValueFrom
import io.invideo.shared.features.mediaGfx.converter.adjustmentValueFrom
import io.invideo.shared.features.mediaGfx.converter.defocusValueFrom
import io.invideo.shared.features.mediaGfx.converter.getAdjustmentWithIntensity
import io.invideo.shared.features.mediaGfx.converter.getDefocusWithIntensity
import io.invideo.shared.features.mediaGfx.converter.getGrainWithIntensity
import io.invideo.shared.features.mediaGfx.converter.grainValueFrom
import io.invideo.shared.features.mediaGfx.converter.toAdjustmentType
import io.invideo.shared.features.mediaGfx.converter.toDefocusType
import io.invideo.shared.features.mediaGfx.converter.toGrainType
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.AdjustmentGfxModel
import io.invideo.shared.libs.timelineinteraction.data.DefocusGfxModel
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FilterGfxModel
import io.invideo.shared.libs.timelineinteraction.data.GrainGfxModel
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MaskGfxModel
import io.invideo.shared.libs.timelineinteraction.data.MediaPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.getPanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.updatePanelProperty

import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

/**
 * Acts as a bottom sheet and as an IPropertyPanel, so the host can both read this panel's state
 * and push new clip metadata into it while it is showing.
 */
internal class MediaLevelPropertyFragment :
    BaseBottomSheetDialogFragment(),
    IFragment,
    IPropertyPanel {
    /**
     * Scoped to this fragment and built by ProViewModelFactory. It decides when the paywall is
     * shown and streams the subscription state that marks pro items in the menu.
     */
    private val proViewModel: IProViewModel by viewModels<ProViewModel> { ProViewModelFactory() }
    /**
     * Casts the RecyclerView's adapter on every read. This works only after initRecyclerView has
     * attached the adapter and while the view binding is alive, which is why setupView runs before
     * observeProState.
     */
    private val menuAdapter: MediaLevelPropertyAdapter
        get() = (binding.mediaLevelPropertyMenu.adapter as MediaLevelPropertyAdapter)

    /**
     * Tool whose panel is currently open, or null when none is. openMenuPanels compares a tap
     * against it to close a tool that is tapped twice, and dismissSelectedState resets it.
     */
    private var currentOpenProperty: MediaLevelPropertyType? = null
    /**
     * Working snapshot of the clip's state. updateMediaLevelProperty replaces it whole, and child
     * result handlers patch it. It drives the applied and enabled flags and the arguments given to
     * each tool fragment. The default instance is used only until setupView runs.
     */
    private var panelProperties: MediaPanelProperties = MediaPanelProperties()

    private val binding by viewBinding(FragmentMediaLevelPropertyBinding::bind)

    /**
     * Assigned in setupView from the arguments, so reading it earlier throws
     * UninitializedPropertyAccessException. openMenuPanels and dismissSelectedState rewrite its
     * panel property to record which tool is open, and panelState reads that record back.
     */
    private lateinit var mediaPanelMetaData: MediaPanelMetaData

    /**
     * Bound to this fragment in registerNavigator. Used for the paywall and for the replace-media
     * selection screen.
     */
    private val navigator = Navigator()

    /**
     * Inflates without attaching to the container. The viewBinding delegate binds to the returned
     * root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_media_level_property,
            container,
            false
        )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. setupView decodes the metadata and attaches the adapter, and
        // observeProState and the listeners then use menuAdapter and the snapshot. The navigator
        // is registered first so that a tool preselected during setup can already navigate.
        registerNavigator()
        setupView()
        observeProState()
        splitStatusListener()
        setUpListener()
        setUpDeeplinkListenersAndDispatchToParent()
    }

    /**
     * Fully qualified because this module's own R has no such style.
     */
    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    private fun setUpDeeplinkListenersAndDispatchToParent() {
        // Listens for the request key that navigateForMenuType hands to the media selection
        // screen. The listener is tied to viewLifecycleOwner, so it is dropped with the view.
        // requireNotNull throws IllegalArgumentException if "mediaData" is missing.
        parentFragmentManager.setFragmentResultListener(
            "replaceMediaRequest",
            viewLifecycleOwner
        ) { _, bundle ->
            val data = requireNotNull(bundle.getString("mediaData"))
            // The selection arrives as a JSON array, and only its first element is re-encoded as
            // JSON text. For example, if two media objects are returned, only the first is
            // forwarded. An empty array throws IndexOutOfBoundsException.
            val keyBundle = Json.decodeFromString(JsonArray.serializer(), data)
            val value = Json.encodeToString(JsonElement.serializer(), keyBundle[0])
            val replaceMediaBundle = bundleOf(
                "mediaGfxProperty" to "replaceMediaInfo",
                "mediaData" to value
            )
            // Re-emitted to the parent under "mediaGfxRequest" with property "replaceMediaInfo",
            // the same request key the tool results use. The handler map in setUpListener has no
            // entry for this name.
            parentFragmentManager.setFragmentResult("mediaGfxRequest", replaceMediaBundle)
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    /**
     * Must run before anything touches mediaPanelMetaData or menuAdapter. requireArguments throws
     * IllegalStateException without arguments, requireNotNull throws when KEY_META_DATA is absent,
     * and malformed JSON throws a serialization exception.
     */
    override fun setupView() {
        mediaPanelMetaData = Json.decodeFromString<MediaPanelMetaData>(
            requireNotNull(requireArguments().getString(KEY_META_DATA))
        )
        // The snapshot is built before the menu because the menu list depends on mediaType and the
        // split and delete flags.
        updateMediaLevelProperty(mediaPanelMetaData)
        initRecyclerView()

        // The back arrow goes through emitDismissEvent, the same call onCancel makes, so both ways
        // of closing report the same event.
        binding.backAction.imgBack.setOnClickListener {
            emitDismissEvent()
        }
    }

    private fun setUpListener() {
        // Each entry pairs a property name with a handler for the "mediaGfxRequest" results. A
        // handler decodes the model JSON from its bundle key, writes the value into
        // panelProperties, then refreshes only the selected menu item's applied mark. When the
        // expected bundle string is absent, the ?.let skips the handler silently.
        notifyResultToSelfAndDispatchToParent(
            "mediaGfxRequest",
            "mediaGfxProperty",
            mapOf(
                "adjustRequest" to
                    { bundle ->
                        bundle.getString("adjustBundle")?.let { adjustString ->
                            val adjustModel = Json.decodeFromString<AdjustmentGfxModel>(adjustString)
                            // The model's property name is mapped to an AdjustmentBalance key. The
                            // stored value is converted against that type's range, and it replaces
                            // any earlier value for the same key rather than adding a second one.
                            val adjustmentType = adjustModel.property.toAdjustmentType()
                            panelProperties.adjustmentMap[adjustmentType] =
                                adjustmentValueFrom(adjustModel.value, adjustmentType.range)
                            toggleAppliedFieldValue()
                        }
                    },
                "adjustUpdateIntensityRequest"
                    to { bundle ->
                        bundle.getString("adjustUpdateIntensityBundle")?.let { adjustString ->
                            val adjustModel = Json.decodeFromString<AdjustmentGfxModel>(adjustString)
                            // Intensity updates write exactly as a fresh adjustment does,
                            // overwriting the entry for that adjustment type.
                            val adjustmentType = adjustModel.property.toAdjustmentType()
                            panelProperties.adjustmentMap[adjustmentType] =
                                adjustmentValueFrom(adjustModel.value, adjustmentType.range)
                            toggleAppliedFieldValue()
                        }
                    },
                "defocusRequest" to
                    { bundle ->
                        bundle.getString("defocusBundle")?.let {
                            val defocusModel = Json.decodeFromString<DefocusGfxModel>(it)
                            // Keyed by defocus type, so a new value for an existing type
                            // overwrites it.
                            panelProperties.deFocusMap[defocusModel.property.toDefocusType()] =
                                defocusValueFrom(defocusModel.value)
                            toggleAppliedFieldValue()
                        }
                    },
                "defocusUpdateIntensityRequest" to
                    { bundle ->
                        bundle.getString("defocusUpdateIntensityBundle")?.let {
                            val defocusModel = Json.decodeFromString<DefocusGfxModel>(it)
                            // Intensity change for defocus, stored the same way as a new
                            // selection.
                            panelProperties.deFocusMap[defocusModel.property.toDefocusType()] =
                                defocusValueFrom(defocusModel.value)
                            toggleAppliedFieldValue()
                        }
                    },
                "grainRequest" to
                    { bundle ->
                        bundle.getString("grainBundle")?.let {
                            val grainModel = Json.decodeFromString<GrainGfxModel>(it)
                            // Keyed by grain type. A repeat of the same type overwrites its value.
                            panelProperties.grainMap[grainModel.property.toGrainType()] =
                                grainValueFrom(grainModel.value)
                            toggleAppliedFieldValue()
                        }
                    },
                "grainUpdateIntensityRequest" to
                    { bundle ->
                        bundle.getString("grainUpdateIntensityBundle")?.let {
                            val grainModel = Json.decodeFromString<GrainGfxModel>(it)
                            // Intensity change for grain, stored like a new selection.
                            panelProperties.grainMap[grainModel.property.toGrainType()] =
                                grainValueFrom(grainModel.value)
                            toggleAppliedFieldValue()
                        }
                    },
                "maskRequest" to
                    { bundle ->
                        bundle.getString("maskData")?.let {
                            val maskModel = Json.decodeFromString<MaskGfxModel>(it)
                            // Only the mask id is kept. MASK counts as applied whenever this is
                            // non-null.
                            panelProperties.appliedMaskId = maskModel.id
                            toggleAppliedFieldValue()
                        }
                    },
                "effectRequest" to
                    { bundle ->
                        bundle.getString("effectData")?.let {
                            val effectModel = Json.decodeFromString<EffectGfxModel>(it)
                            // Only the effect id is kept. changeAppliedField treats an empty id
                            // the same as no effect.
                            panelProperties.appliedEffect = effectModel.id
                            toggleAppliedFieldValue()
                        }
                    },
                "filterRequest" to
                    { bundle ->
                        bundle.getString("filterData")?.let {
                            val filterModel = Json.decodeFromString<FilterGfxModel>(it)
                            // Stored as a pair of filter id and converted intensity, the same
                            // shape updateMediaLevelProperty builds from the metadata.
                            panelProperties.appliedFilter = filterModel.id to
                                filterValueFrom(filterModel.intensity)
                            toggleAppliedFieldValue()
                        }
                    },
                "updateFilterIntensityRequest" to
                    { bundle ->
                        bundle.getString("filterData")?.let {
                            val filterModel = Json.decodeFromString<FilterGfxModel>(it)
                            // Intensity updates replace the whole pair, id included.
                            panelProperties.appliedFilter = filterModel.id to
                                filterValueFrom(filterModel.intensity)
                            toggleAppliedFieldValue()
                        }
                    },
                "speedRequest" to
                    { bundle ->
                        panelProperties.appliedSpeed = bundle.getFloat("speed")
                        // getFloat returns 0f when "speed" is absent. appliedSpeed is then
                        // non-null, so SPEED is still marked applied.
                        toggleAppliedFieldValue()
                    },
                "volumeRequest" to
                    { bundle ->
                        panelProperties.appliedVolume = bundle.getFloat("volumeBundle")
                        // Volume from a single-clip change. A missing key yields 0f.
                        toggleAppliedFieldValue()
                    },
                "volumeApplyAllRequest" to
                    { bundle ->
                        panelProperties.appliedVolume = bundle.getFloat("volumeApplyAllBundle")
                        // An apply-to-all volume result updates only this clip's snapshot here.
                        toggleAppliedFieldValue()
                    },
                "removeEffectRequest" to
                    { bundle ->
                        bundle.getBoolean("removeEffectData")
                        // The effect is cleared whatever Boolean the bundle carries.
                        panelProperties.appliedEffect = null
                        toggleAppliedFieldValue()
                    },
                "removeFilterRequest" to
                    { bundle ->
                        bundle.getBoolean("removeFilterData")
                        // The filter pair is cleared whatever Boolean the bundle carries.
                        panelProperties.appliedFilter = null
                        toggleAppliedFieldValue()
                    },
                "removeMaskRequest" to
                    { bundle ->
                        bundle.getBoolean("removeMaskData")
                        // The mask id is cleared whatever Boolean the bundle carries.
                        panelProperties.appliedMaskId = null
                        toggleAppliedFieldValue()
                    }
            )
        )
    }

    /**
     * Replaces the whole snapshot, so any values patched in by child results since the last
     * metadata are discarded. The adjustment and grain results go through as?: a result that is
     * not a HashMap, or is null, becomes an empty map. Defocus comes back as a single pair, so
     * deFocusMap holds at most one entry.
     */
    private fun updateMediaLevelProperty(mediaPanelMetaData: MediaPanelMetaData) {
        panelProperties = MediaPanelProperties(
            clipId = mediaPanelMetaData.clipMetaData.clipId,
            isSplitEnable = mediaPanelMetaData.isSplitEnable,
            isDeleteEnable = mediaPanelMetaData.isDeleteEnable,
            adjustmentMap = mediaPanelMetaData.clipGfxData?.adjustmentData?.getAdjustmentWithIntensity()
                as? HashMap<AdjustmentBalance, Float> ?: hashMapOf(),
            deFocusMap = mediaPanelMetaData.clipGfxData?.defocusData?.getDefocusWithIntensity()
                ?.let { hashMapOf(it) } ?: hashMapOf(),
            grainMap = mediaPanelMetaData.clipGfxData?.grainData?.getGrainWithIntensity()
                as? HashMap<GrainBalance, Float> ?: hashMapOf(),
            appliedFilter = mediaPanelMetaData.clipGfxData?.filterData?.let {
                // Same id-and-intensity pair shape that the filter result handlers write.
                it.id to filterValueFrom(it.intensity)
            },
            appliedEffect = mediaPanelMetaData.clipGfxData?.effectData?.id,
            appliedMaskId = mediaPanelMetaData.clipGfxData?.maskData?.id,
            appliedVolume = mediaPanelMetaData.appliedVolume,
            appliedSpeed = mediaPanelMetaData.appliedSpeed,
            mediaType = mediaPanelMetaData.mediaType,
            minAllowSpeed = mediaPanelMetaData.minAllowedSpeed,
            isBaseMedia = mediaPanelMetaData.isBaseMedia
        )
    }

    private fun initRecyclerView() {
        // Change animations are turned off before the adapter is attached, so item updates such as
        // applied marks redraw without the default item animation.
        binding.mediaLevelPropertyMenu.updateChangeAnimation(animate = false)
        // Every tap passes through showProPopup, so the pro check runs before any tool action.
        binding.mediaLevelPropertyMenu.adapter = MediaLevelPropertyAdapter {
            showProPopup(it)
        }
        with(menuAdapter) {
            // The photo or video list is chosen first, then each item's applied and enabled flags
            // are set from the snapshot.
            updateDataSet(getMediaPanelList(panelProperties.mediaType).withAppliedField().withEnabledField())
        }
        // Scroll restore and preselection run in the posted task, after the adapter has its data.
        // The saved offset is truncated by toInt, so 120.7 scrolls 120 px, and a missing panel
        // state scrolls 0.
        binding.mediaLevelPropertyMenu.postGlobalLayoutTask {
            val offset = mediaPanelMetaData.panelState?.scrollOffset?.toInt() ?: 0
            binding.mediaLevelPropertyMenu.scrollBy(offset, 0)
            preSelectMenuItem()
        }
    }

    /**
     * A tool saved in panelState wins. Without one, the adapter's own current selection is used,
     * and if neither exists nothing is opened. The chosen item is marked selected and then
     * reopened through onMenuItemClicked.
     */
    private fun preSelectMenuItem() {
        val selectedProperty = mediaPanelMetaData.panelState?.panelProperty?.toMediaLevelProperty()

        val selectedItem =
            if (selectedProperty != null) {
                menuAdapter.getMediaPropertyItem(selectedProperty)
            } else {
                menuAdapter.getSelectedMediaPropertyType()
            }

        selectedItem?.let {
            menuAdapter.updateCurrentSelectedItem(it)
            onMenuItemClicked(it.toolType)
        }
    }

    /**
     * Runs in lifecycleScope because the pro check suspends. The paywall opens only when the view
     * model says so, and the tool is opened afterwards in either case.
     */
    private fun showProPopup(property: MediaLevelProperty) {
        lifecycleScope.launch {
            val shouldNavigateToPaywall = proViewModel.shouldShowProPopupAndMarkShown(property.isPro)
            if (shouldNavigateToPaywall) {
                navigateToPaywall()
            }
            onMenuItemClicked(property.toolType)
        }
    }

    /**
     * Opens the subscription screen, tagged with EDITOR_PRO_FEATURE as the source.
     */
    private fun navigateToPaywall() {
        navigator.navigate(
            MediaGfxNavDeeplink
                .navigateToSubscription(
                    source = EDITOR_PRO_FEATURE
                )
        )
    }

    /**
     * When clipId is "none", the tap does nothing, not even the edit event. Split and duplicate
     * close any open tool before asking the parent to act, but delete leaves the selection as it
     * is. All three send the clip id to the parent on "timelineActionRequestKey".
     */
    private fun onMenuItemClicked(menuItemType: MediaLevelPropertyType) {
        if (panelProperties.clipId == "none") return
        emitTimelineEditEvent()
        when (menuItemType) {
            MediaLevelPropertyType.SPLIT -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "splitRequestKey",
                        "clipIdBundle" to panelProperties.clipId,
                        "splitBundleKey" to true
                    )
                )
            }
            // Same flow as split, sent with the "duplicateRequest" property.
            MediaLevelPropertyType.DUPLICATE -> {
                binding.root.performSoftHapticFeedback()
                dismissSelectedState()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "duplicateRequest",
                        "clipIdBundle" to panelProperties.clipId,
                        "duplicateBundle" to true
                    )
                )
            }
            // Unlike split and duplicate, dismissSelectedState is not called here.
            MediaLevelPropertyType.DELETE -> {
                binding.root.performSoftHapticFeedback()
                parentFragmentManager.setFragmentResult(
                    "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "deleteRequest",
                        "clipIdBundle" to panelProperties.clipId,
                        "deleteBundle" to true
                    )
                )
            }
            else -> {
                // Every type other than split, duplicate and delete opens a panel or navigates.
                openMenuPanels(menuItemType)
            }
        }
    }

    /**
     * The tapped tool is recorded in the metadata before branching, so panelState reports it.
     * Tapping the open tool again closes it and resets the record to NONE. For example, tapping
     * ADJUST opens it, and a second ADJUST tap closes it. Tapping FILTERS while ADJUST is open
     * swaps the child fragment in the container.
     */
    private fun openMenuPanels(menuItemType: MediaLevelPropertyType) {
        mediaPanelMetaData = mediaPanelMetaData.updatePanelProperty(
            menuItemType.toPanelStateProperty()
        )
        if (menuItemType == currentOpenProperty) {
            dismissSelectedState()
        } else if (menuItemType in childViewPropertyTypes) {
            currentOpenProperty = menuItemType
            binding.fragmentContainerView.isVisible = true
            // Each member of childViewPropertyTypes has a branch in getFragmentForMenuType, so a
            // null here would need a type outside that set.
            val fragment = getFragmentForMenuType(menuItemType) ?: return
            childFragmentManager
                .beginTransaction()
                .replace(
                    binding.fragmentContainerView.id,
                    fragment
                ).commit()
        } else if (menuItemType in deeplinkParentViewPropertyTypes) {
            currentOpenProperty = menuItemType
            navigateForMenuType(menuItemType)
        } else {
            // Any type in neither set crashes here, so a new tool must be added to one of the
            // companion sets.
            throw IllegalArgumentException("navigator not set for menuItemType: $menuItemType")
        }
    }

    /**
     * Replace clears the selection at once because the choice happens on another screen. The
     * result comes back on "replaceMediaRequest", which setUpDeeplinkListenersAndDispatchToParent
     * forwards to the parent.
     */
    private fun navigateForMenuType(menuItemType: MediaLevelPropertyType) {
        when (menuItemType) {
            MediaLevelPropertyType.REPLACE -> {
                dismissSelectedState()
                navigator.navigate(
                    MediaGfxNavDeeplink.openMediaSelectionsScreen(
                        MediaSelectionMode.SINGLE.ordinal,
                        "replaceMediaRequest"
                    )
                )
            }
            else -> {
                throw IllegalArgumentException("navigator not set for menuItemType: $menuItemType")
            }
        }
    }

    /**
     * Each tool fragment is created from the current snapshot, so its starting values are whatever
     * the last metadata push or result left there. Types with no hosted panel return null.
     */
    private fun getFragmentForMenuType(menuItemType: MediaLevelPropertyType): Fragment? =
        when (menuItemType) {
            MediaLevelPropertyType.ADJUST ->
                AdjustFragment.newInstance(
                    panelProperties.adjustmentMap,
                    panelProperties.isBaseMedia
                )
            MediaLevelPropertyType.DEFOCUS -> DefocusFragment.newInstance(panelProperties.deFocusMap)
            MediaLevelPropertyType.MASK -> MaskFragment.newInstance(panelProperties.appliedMaskId)
            MediaLevelPropertyType.EFFECTS ->
                EffectsFragment.newInstance(
                    panelProperties.clipId,
                    panelProperties.appliedEffect,
                    panelProperties.isBaseMedia
                )
            MediaLevelPropertyType.FILTERS ->
                FiltersFragment.newInstance(
                    panelProperties.clipId,
                    panelProperties.appliedFilter,
                    panelProperties.isBaseMedia
                )
            MediaLevelPropertyType.VOLUME ->
                MediaVolumeFragment.newInstance(
                    panelProperties.appliedVolume ?: 1f,
                    panelProperties.isBaseMedia
                )
            MediaLevelPropertyType.SPEED ->
                MediaSpeedFragment.newInstance(
                    panelProperties.appliedSpeed ?: 1f,
                    panelProperties.minAllowSpeed ?: 0.1f,
                    Identifier.from(panelProperties.clipId)
                )
            MediaLevelPropertyType.GRAIN -> GrainFragment.newInstance(panelProperties.grainMap, panelProperties.isBaseMedia)
            MediaLevelPropertyType.TURN -> TurnFragment.newInstance()
            else -> null
        }

    /**
     * Sends the whole snapshot as JSON on the child fragment manager, so only child fragments
     * listening for "mediaPanelRequest" receive it.
     */
    private fun setUpdatedPropertiesToChildFragment() {
        childFragmentManager.setFragmentResult(
            "mediaPanelRequest",
            bundleOf("mediaPanelProperty" to Json.encodeToString(panelProperties))
        )
    }

    /**
     * Resets all four pieces of selection state together: the open tool, the adapter highlight,
     * the stored panel property and the hosted child. openMenuPanels depends on
     * currentOpenProperty being null afterwards.
     */
    private fun dismissSelectedState() {
        currentOpenProperty = null
        menuAdapter.clearSelectionItem()
        mediaPanelMetaData = mediaPanelMetaData.updatePanelProperty(PanelProperty.NONE)
        dismissViewsVisibility()
    }

    /**
     * Cancelling the sheet reports a dismissal, the same as the back arrow does.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        emitDismissEvent()
    }

    /**
     * The container is hidden first, so it ends up hidden even when there is no child to remove.
     */
    private fun dismissViewsVisibility() {
        binding.fragmentContainerView.isVisible = false
        val fragment =
            childFragmentManager.findFragmentById(binding.fragmentContainerView.id) ?: return
        with(childFragmentManager.beginTransaction()) {
            remove(fragment)
            commit()
        }
    }

    /**
     * Ignores any metadata that is not MediaPanelMetaData. When the clip changes, the open tool is
     * closed and the menu is rebuilt for the new clip. When it is the same clip, the menu is left
     * as it is, and the new snapshot goes to the child only if an item is selected and the caller
     * asks for it.
     */
    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(
        data: IPanelMetaData,
        updateDataToChildPanel: Boolean
    ) {
        if (data is MediaPanelMetaData) {
            // The old snapshot is kept because updateMediaLevelProperty overwrites panelProperties
            // before the clip ids are compared.
            val currentPanelProperties = panelProperties

            updateMediaLevelProperty(data)
            if (data.clipMetaData.clipId != currentPanelProperties.clipId) {
                dismissSelectedState()
                menuAdapter.updateDataSet(getMediaPanelList(panelProperties.mediaType).withAppliedField().withEnabledField())
            } else {
                if (menuAdapter.getSelectedMediaPropertyType() != null && updateDataToChildPanel) {
                    setUpdatedPropertiesToChildFragment()
                }
            }
        }
    }

    /**
     * Read from the live RecyclerView, so it needs the view. An offset of 240 px is stored as
     * 240.0 and later restored by initRecyclerView. The panel property is whatever openMenuPanels
     * or dismissSelectedState last recorded.
     */
    override val panelState: PanelState get() {
        val clipId = panelProperties.clipId
        val scrollOffset = binding.mediaLevelPropertyMenu.computeHorizontalScrollOffset()
        val panelProperty = mediaPanelMetaData.getPanelProperty()
        return PanelState(clipId, scrollOffset.toDouble(), panelProperty = panelProperty)
    }

    /**
     * Casts without checking, so other metadata types throw ClassCastException. Unlike
     * updatePanelMetaData, this always rebuilds the menu and pushes the snapshot to the child, and
     * it leaves the open tool alone even when the clip differs.
     */
    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        updateMediaLevelProperty(metaData as MediaPanelMetaData)
        menuAdapter.updateDataSet(getMediaPanelList(panelProperties.mediaType).withAppliedField().withEnabledField())
        setUpdatedPropertiesToChildFragment()
    }

    /**
     * Reports this panel as the visual property panel.
     */
    override val panelType: PanelType get() = PanelType.VISUAL

    /**
     * Uses the Fragment extension, which registers on parentFragmentManager with this fragment as
     * lifecycle owner. Updates from other clips are ignored. A missing status key reads as false
     * and disables split.
     */
    private fun splitStatusListener() {
        setFragmentResultListener("splitUpdateStatusRequestKey") { _, bundle ->
            val splitStatus = bundle.getBoolean("splitUpdateStatusBundleKey")
            if (panelProperties.clipId == bundle.getString("splitClipId")) {
                menuAdapter.updateSplitEnableStatus(splitStatus)
            }
        }
    }

    /**
     * Only the selected item is recomputed, because results come from the tool that is open. Other
     * items keep their marks until the menu is rebuilt. For example, removing the filter while
     * FILTERS is selected clears its mark.
     */
    private fun toggleAppliedFieldValue() {
        menuAdapter.getSelectedItem()?.let {
            menuAdapter.updateApplied(it.changeAppliedField())
        }
    }

    /**
     * Sets the applied mark on every item from the current snapshot.
     */
    private fun List<MediaLevelProperty>.withAppliedField(): List<MediaLevelProperty> = map { it.changeAppliedField() }

    /**
     * Sets the enabled flag on every item from the current snapshot.
     */
    private fun List<MediaLevelProperty>.withEnabledField(): List<MediaLevelProperty> = map { it.changeEnabled() }

    /**
     * Only the exact string "PHOTO" selects the image menu. Any other value, including empty, gets
     * the video menu.
     */
    private fun getMediaPanelList(mediaType: String): List<MediaLevelProperty> =
        when (mediaType) {
            "PHOTO" -> imageToolsMenu
            else -> videoToolsMenu
        }

    /**
     * Speed and volume count as applied whenever they are non-null, even at 1f. An effect needs a
     * non-empty id. The three maps count as applied once they hold any entry, and types not listed
     * here keep their current mark.
     */
    private fun MediaLevelProperty.changeAppliedField(): MediaLevelProperty =
        when (toolType) {
            EFFECTS -> this.copy(applied = !panelProperties.appliedEffect.isNullOrEmpty())
            FILTERS -> this.copy(applied = panelProperties.appliedFilter != null)
            SPEED -> this.copy(applied = panelProperties.appliedSpeed != null)
            VOLUME -> this.copy(applied = panelProperties.appliedVolume != null)
            ADJUST -> this.copy(applied = panelProperties.adjustmentMap.isNotEmpty())
            DEFOCUS -> this.copy(applied = panelProperties.deFocusMap.isNotEmpty())
            GRAIN -> this.copy(applied = panelProperties.grainMap.isNotEmpty())
            MASK -> this.copy(applied = panelProperties.appliedMaskId != null)
            else -> this
        }

    /**
     * Only split and delete can be disabled, from the snapshot flags. Every other tool is forced
     * enabled.
     */
    private fun MediaLevelProperty.changeEnabled(): MediaLevelProperty =
        when (toolType) {
            SPLIT -> this.copy(enabled = panelProperties.isSplitEnable)
            DELETE -> this.copy(enabled = panelProperties.isDeleteEnable)
            else -> this.copy(enabled = true)
        }

    /**
     * Collects for as long as lifecycleScope is alive. Only the Subscribed state counts as pro,
     * and every other state marks the user as not subscribed.
     */
    private fun observeProState() {
        lifecycleScope.launch {
            proViewModel.viewStateFlow.collect { state ->
                menuAdapter.updateUserProStatus(state == ProViewModel.ViewState.Subscribed)
            }
        }
    }

    /**
     * Uses the saved panelBehaviour, which may be null. The plain call compiles because
     * toDialogAnimation takes a nullable receiver.
     */
    override fun setDialogAnimation(): DialogAnimation =
        mediaPanelMetaData.panelState?.panelBehaviour.toDialogAnimation()

    /**
     * Touches outside the sheet are passed on to the activity.
     */
    override fun shouldPassTouchToActivity(): Boolean = true

    companion object {
        /**
         * Source label sent with the subscription deeplink.
         */
        private const val EDITOR_PRO_FEATURE = "Editor Pro Feature"
        /**
         * Tools whose panels are hosted inside this sheet's fragment container.
         */
        private val childViewPropertyTypes: Set<MediaLevelPropertyType> =
            setOf(
                EFFECTS,
                FILTERS,
                SPEED,
                VOLUME,
                ADJUST,
                DEFOCUS,
                GRAIN,
                MASK,
                TURN
            )
        /**
         * Tools that leave this sheet and navigate by deeplink.
         */
        private val deeplinkParentViewPropertyTypes: Set<MediaLevelPropertyType> =
            setOf(
                REPLACE
            )
        /**
         * Argument key under which callers must put the JSON-encoded MediaPanelMetaData that
         * setupView reads.
         */
        const val KEY_META_DATA = "metadata"
    }
    /**
     * Ignores modelClass and always returns createProViewModel() cast to T. It is only used for
     * the ProViewModel request above.
     */
    private class ProViewModelFactory :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val viewModel = createProViewModel()
            return viewModel as T
        }
    }
}
