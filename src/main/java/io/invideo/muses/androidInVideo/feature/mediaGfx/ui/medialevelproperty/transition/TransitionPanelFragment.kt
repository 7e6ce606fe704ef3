/*
 * Runs a bottom-sheet panel where the user picks a transition for one clip and sets its duration.
 * setupView decodes TransitionPanelMetaData from the arguments and builds a
 * DurationSliderCalibrator from its duration range, and initAppliedTransition then reads that same
 * metadata, so the two must run in that order. Picking an item stores its downloaded resources and
 * builds a gfx model through TransitionViewModel. The model is sent to the parent fragment as JSON
 * under "mediaGfxRequest", and the "mediaGfxProperty" entry names the kind of request. The fields
 * appliedTransition, resourceMap, isSetUpCompleted and isInitialScrollCompleted are shared by the
 * selection, slider, scroll and metadata-update paths.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.michaelbull.result.Ok
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.moveTo
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.core.ui.base.updateChangeAnimation
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentTransitionPanelBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.GfxDataItemAdapter
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.GfxCategoryAdapter
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.GfxSpacingItemDecoration
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.SpacingItemDecoration
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.MediaGfxNavDeeplink
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.emitDismissEvent
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.mediaGfx.di.createTransitionViewModel
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.gfxservice.domain.data.BaseGfxData
import io.invideo.shared.libs.gfxservice.domain.data.GfxCategory
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TransitionAnalyticsMetadata
import io.invideo.shared.libs.timelineinteraction.data.TransitionPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.TransitionData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * As an IPropertyPanel, the same instance can be pointed at another clip through
 * updateStateOfPanel or updatePanelMetaData, without recreating the fragment.
 */
internal class TransitionPanelFragment :
    BaseBottomSheetDialogFragment(),
    IFragment,
    IPropertyPanel {

    /**
     * Bound to this fragment in registerNavigator and used by navigateToPaywall.
     */
    private val navigator = Navigator()

    internal val binding: FragmentTransitionPanelBinding by viewBinding(TransitionPanelBinder)
    private lateinit var progressBarBinding: LayoutProgressBarBinding
    /**
     * Set in setupView and replaced on every metadata update, so it always reflects the duration
     * range of the current clip; reading it before onViewCreated throws.
     */
    private lateinit var durationSliderCalibrator: DurationSliderCalibrator

    /**
     * Cast on every read, so it is valid only after initRecyclerView sets the adapter and before
     * the destroy observer sets it back to null.
     */
    internal val gfxCategoryAdapter: GfxCategoryAdapter
        get() = binding.categories.adapter as GfxCategoryAdapter

    internal val gfxDataItemAdapter: GfxDataItemAdapter
        get() = binding.transitions.adapter as GfxDataItemAdapter

    private lateinit var currentMetaData: TransitionPanelMetaData

    /**
     * Makes updateViewsWithAppliedGfx run its setup once per metadata. It becomes true only in the
     * runnable posted by scrollToContent and is set back to false by both metadata-update methods.
     */
    private var isSetUpCompleted = false

    /**
     * Cleared before each programmatic scroll and set back to true in a runnable posted to the
     * transitions list, so it stays false until the queued scroll has been handed to the view.
     */
    internal var isInitialScrollCompleted = false

    /**
     * Id and duration of the transition currently on the clip. NONE means no transition, and
     * onItemSelected ignores a tap whose id equals this id.
     */
    internal var appliedTransition = AppliedTransition.NONE

    private val transitionViewModel: TransitionViewModel by viewModels(factoryProducer = TransitionViewModelFactoryProducer)

    /**
     * Downloaded resources of the selected transition. While it is empty, sendTransitionToTimeline
     * sends nothing. It is cleared when NONE is chosen and on every metadata update.
     */
    internal var resourceMap: Map<String, String> = mapOf()

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_EditorMenuBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            io.invideo.muses.androidInvideo.feature.mediaGfx.R.layout.fragment_transition_panel,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must come before initAppliedTransition, because the latter reads
        // currentMetaData, a lateinit field that setupView assigns.
        registerNavigator()
        setupView()
        initAppliedTransition()
        observeProState()
        // Collected in the view lifecycle scope, so the collection stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            transitionViewModel.viewStateFlow.collect(TransitionViewStateCollector(panel = this@TransitionPanelFragment))
        }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // The argument must be a JSON string under KEY_METADATA. requireNotNull throws if it is
        // absent, and decodeFromString throws if the JSON is malformed.
        val metadata = requireArguments().getString(KEY_METADATA)

        currentMetaData = Json.decodeFromString(requireNotNull(metadata))
        // The progress bar and failure text are bound from the panel root, so updateViewVisibility
        // can toggle them next to the lists.
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        // Every calibrator gets DEFAULT_INITIAL_SEEK_VALUE as its item duration. computeSeekValue
        // on it gives the fallback duration whenever no duration has been applied.
        durationSliderCalibrator = DurationSliderCalibrator(
            minDuration = currentMetaData.durationTimeRange.minDuration,
            maxDuration = currentMetaData.durationTimeRange.maxDuration,
            itemDuration = DEFAULT_INITIAL_SEEK_VALUE,
        )
        initRecyclerView()
        binding.intensitySlider.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                val duration = seekerScrollEvent.selectedValue
                // Start and end of a drag go through sendTransitionToTimeline, which builds and
                // sends a full gfx model. Movement in between sends only the clamped duration.
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollEnd,
                    is SeekerScrollEvent.ScrollStart,
                        -> {
                        onIntensityModified(
                            duration = duration,
                            isScrollStart = seekerScrollEvent is SeekerScrollEvent.ScrollStart
                        )
                    }
                    is SeekerScrollEvent.ScrollInProgress -> {
                        sendTransitionUpdate(duration = duration.toDouble())
                    }
                }
            }
        })
        binding.applyBtn.setOnClickListener {
            showApplyAllAlert()
        }
        binding.imgBack.setOnClickListener {
            // The back button emits the dismiss event before closing. onCancel does the same when
            // the sheet is cancelled.
            emitDismissEvent()
            dismiss()
        }
        // Registered here so the adapters are released when the view lifecycle ends.
        addLifecycleDestroyObserver()
    }

    /**
     * Every flag defaults to false, so a call with no arguments hides everything. The two lists,
     * the apply button and the back button share one flag.
     */
    internal fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false,
    ) {
        progressBarBinding.txtFailureMsg.isVisible = isFailureMsgVisible
        progressBarBinding.progressBar.isVisible = isProgressBarVisible
        binding.categories.isVisible = isRecyclerViewVisible
        binding.transitions.isVisible = isRecyclerViewVisible
        binding.applyBtn.isVisible = isRecyclerViewVisible
        binding.imgBack.isVisible = isRecyclerViewVisible
    }

    /**
     * Clamps the raw slider value through the calibrator and sends only the number under
     * "transitionDataUpdate". It does not check resourceMap or the current selection.
     */
    private fun sendTransitionUpdate(duration: Double) {
        val permittedDuration = durationSliderCalibrator
            .getPermittedDuration(seekValue = duration.toFloat())
            .toDouble()

        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to "transitionRequestUpdate",
                "transitionDataUpdate" to permittedDuration,
            )
        )
    }

    /**
     * A null clipGfxData or a null transitionData both yield AppliedTransition.NONE.
     */
    private fun initAppliedTransition() {
        appliedTransition = currentMetaData
            .clipGfxData
            ?.transitionData
            .toAppliedTransition()
    }

    private fun initRecyclerView() {
        binding.categories.adapter = GfxCategoryAdapter { category, position ->
            onCategorySelected(category = category, categoryPosition = position)
        }

        // Category chips are spaced by the margin_x_small dimension. The transition items use the
        // fixed ITEM_DECORATION_SPACING value instead.
        val filterSpaceItemDecoration =
            binding.categories.resources.getDimensionPixelSize(io.invideo.muses.androidInvideo.core.ui.R.dimen.margin_x_small)

        binding.categories.addItemDecoration(SpacingItemDecoration(filterSpaceItemDecoration))
        // Item change animations are turned off on both lists.
        binding.categories.updateChangeAnimation(animate = false)

        binding.transitions.apply {
            addItemDecoration(GfxSpacingItemDecoration(ITEM_DECORATION_SPACING))
            updateChangeAnimation(animate = false)
        }

        val onFilterActionListener = object : OnItemActionListener<DataItem> {
            @Suppress("UNCHECKED_CAST")
            override fun onItemSelected(element: DataItem, downloadResources: Map<String, String?>) {
                val gfxId = element.itemId
                // Tapping the transition that is already applied returns here: the slider is not
                // touched and nothing is sent again.
                if (gfxId == appliedTransition.id) return
                // Keeps the applied duration when there is one, otherwise uses the calibrator's
                // seek value. For example, an applied 0.5 s gives 0.5f here.
                val gfxDuration = appliedTransition.duration?.toFloat()
                    ?: durationSliderCalibrator.computeSeekValue()
                // isInvisible keeps the slider's layout space, so the panel does not change height
                // when "TRANSITION_NONE" hides it.
                binding.intensitySlider.isInvisible = gfxId == "TRANSITION_NONE"
                if (gfxId != "TRANSITION_NONE") {
                    updateDurationSlider(itemDuration = gfxDuration)
                }
                scrollGfxItemToCenter(gfxId)

                // The cast relies on populateCategories building every item in this list as a
                // GfxItem.
                downloadResources?.let { resources ->
                    onTransitionSelected(
                        baseGfxData = (element as DataItem.GfxItem).gfxData,
                        resources = resources as Map<String, String>,
                        duration = gfxDuration.toDouble(),
                    )
                }
            }

            override fun showPayWallTriggerPopUp(element: DataItem) {
                // Runs in a coroutine tied to the view lifecycle, so the popup work is cancelled
                // if the view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    showPayWallTriggerPopUp(
                        element = element,
                        panel = this@TransitionPanelFragment
                    )
                }
            }
        }

        binding.transitions.apply {
            adapter = GfxDataItemAdapter(
                onItemActionListener = onFilterActionListener,
                coilImageLoader = CoilImageLoader(),
                onPreviewClicked = NoOpBooleanCallback
            )
            // The snap listener gets both the list and this panel, so scrolling the transitions
            // can be related back to the categories.
            addOnScrollListener(
                CategorySnapScrollListener(
                    listView = binding.transitions,
                    panel = this@TransitionPanelFragment,
                )
            )
        }
    }

    internal fun populateCategories(categories: List<GfxCategory>) {
        gfxCategoryAdapter.updateDataSet(categories)

        // Flattens the categories into one list in category order, tagging each item with its
        // category id. For example, A[t1,t2] and B[t3] become t1(A), t2(A), t3(B), so an item
        // index maps back to a category.
        val dataItems: List<DataItem> = categories.flatMap { category ->
            val gfxData: List<BaseGfxData> = category.gfxData
            gfxData.map { baseGfxData ->
                DataItem.GfxItem(
                    gfxData = baseGfxData,
                    categoryId = category.id,
                    gfxType = DataItem.GfxType.TRANSITION
                )
            }
        }
        // The "TRANSITION_NONE" item is preselected until an applied transition is restored.
        gfxDataItemAdapter.setGfxDataList(data = dataItems, defaultSelectedId = "TRANSITION_NONE")
    }

    @Suppress("ComplexMethod")
    internal fun updateViewsWithAppliedGfx(appliedTransition: AppliedTransition) {
        // isSetUpCompleted only turns true in a posted runnable, so calls made before that
        // runnable runs still do the full setup.
        if (isSetUpCompleted) return
        val gfxId = appliedTransition.id
        val duration = appliedTransition.duration?.toFloat()
            ?: durationSliderCalibrator.computeSeekValue()
        // The slider is reset to the calibrated range in 0.1 steps and not dimmed; the visibility
        // line below decides whether it shows.
        binding.intensitySlider.reset(
            minValue = durationSliderCalibrator.calibratedDuration.start.toFloat(),
            maxValue = durationSliderCalibrator.calibratedDuration.endInclusive.toFloat(),
            unitIncrement = SLIDER_UNIT_INCREMENT,
            initialSeekValue = duration,
            isDim = false,
            seekValue = duration
        )
        gfxDataItemAdapter.updateSelected(gfxId)
        // If the adapter reports no selected item, the method stops here and isSetUpCompleted
        // stays false, so a later call runs the whole setup again.
        val appliedGfxData = gfxDataItemAdapter.getSelectedItem() ?: return
        highlightTransitionCategory((appliedGfxData as DataItem.GfxItem).gfxData)
        updateDurationSlider(duration)
        binding.intensitySlider.isInvisible = gfxId == "TRANSITION_NONE"
        scrollToContent(gfxId)
    }

    private fun scrollToContent(appliedGfxId: String?) {
        // A null id falls back to position 0, the first item of the flat list.
        val gfxDataItemPosition =
            appliedGfxId?.let { id ->
                gfxDataItemAdapter.getData().indexOfFirst { it.itemId == id }
            } ?: 0
        val gfxCategoryId = gfxDataItemAdapter.getData()[gfxDataItemPosition].gfxCategoryId
        // The category is looked up through the item's category id. It is -1 when no category
        // matches.
        val filterCategoryIndex =
            gfxCategoryAdapter.gfxCategories.indexOfFirst { category -> category.id == gfxCategoryId }
        binding.transitions.moveTo(gfxDataItemPosition)
        binding.categories.moveTo(filterCategoryIndex)
        // Both flags are set only after the queued scrolls, which marks setup as finished for this
        // metadata.
        binding.transitions.post {
            isInitialScrollCompleted = true
            isSetUpCompleted = true
        }
    }

    private fun onCategorySelected(category: GfxCategory, categoryPosition: Int) {
        // Position of the first item in the tapped category. For example, with t1(A), t2(A),
        // t3(B), tapping B gives 2.
        val gfxDataItemPosition =
            gfxDataItemAdapter.getData().indexOfFirst { it.gfxCategoryId == category.id }
        isInitialScrollCompleted = false
        gfxCategoryAdapter.updateSelectedFilterCategory(
            selectedFilterCategoryId = category.id,
            position = categoryPosition
        )
        binding.categories.scrollToCenter(categoryPosition)
        (binding.transitions.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(gfxDataItemPosition, 0)
        binding.transitions.post {
            isInitialScrollCompleted = true
        }
    }

    private fun onTransitionSelected(
        baseGfxData: BaseGfxData,
        resources: Map<String, String>,
        duration: Double
    ) {
        // The category is highlighted first, so even choosing NONE updates the category chips.
        highlightTransitionCategory(baseGfxData)
        // Choosing none drops the stored resources, marks nothing as applied and asks the parent
        // to remove the transition, without any model building.
        if (baseGfxData.id == "TRANSITION_NONE") {
            resourceMap = mapOf()
            appliedTransition = AppliedTransition.NONE
            removeTransition()
            return
        }
        val selectedTransition = baseGfxData as Transition

        // Asset info is registered with the view model before the model is requested in
        // sendTransitionToTimeline.
        transitionViewModel.addAssetInfo(transition = selectedTransition)
        resourceMap = resources
        sendTransitionToTimeline(duration = duration)
    }

    /**
     * Used by apply-all, so the duration sent is whatever the slider shows at that moment.
     */
    private fun getDurationFromSlider(): Double {
        return binding.intensitySlider.getCurrentValue().toDouble()
    }

    private fun updateDurationSlider(itemDuration: Float) {
        // Posted so seekTo runs after the work already queued on the main thread, such as the
        // layout that follows a reset.
        binding.intensitySlider.post {
            binding.intensitySlider.seekTo(itemDuration)
        }
    }

    /**
     * Uses parent fragment fragment result to remove transition
     */
    private fun removeTransition(
        requestKey: String = "removeTransitionRequest",
        bundleKey: String = "removeTransitionData"
    ) {
        // The default keys remove the transition from this clip only. onApplyAll passes the
        // RemoveAll keys instead.
        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf(
                "mediaGfxProperty" to requestKey,
                bundleKey to true,
            )
        )
    }

    /**
     * Uses parent fragment fragment result to send transition to timeline
     */
    private fun sendTransitionToTimeline(
        duration: Double,
        requestKey: String = "transitionRequest",
        bundleKey: String = "transitionData"
    ) {
        // Without downloaded resources or a selected Transition nothing is sent, and
        // appliedTransition keeps its old value.
        if (resourceMap.isEmpty()) return
        val selectedTransition = getSelectedTransition() ?: return
        // The duration is clamped to the calibrated range before use.
        val permittedDuration = durationSliderCalibrator.getPermittedDuration(seekValue = duration.toFloat()).toDouble()
        // appliedTransition is updated before the asynchronous model build, so it holds the new id
        // even if that build does not return Ok.
        appliedTransition = AppliedTransition(id = selectedTransition.id, duration = permittedDuration)
        viewLifecycleOwner.lifecycleScope.launch {
            val transitionGfxModelResult = transitionViewModel.getGfxModel(
                transition = selectedTransition,
                downloadMap = resourceMap,
                durationInSec = permittedDuration
            )
            // A result that is not Ok is dropped without sending anything to the parent.
            if (transitionGfxModelResult is Ok) {
                val gfxModel = transitionGfxModelResult.value
                // The parent receives the model as JSON under the caller's bundle key, plus
                // analytics metadata with the transition name and category name.
                parentFragmentManager.setFragmentResult(
                    "mediaGfxRequest",
                    bundleOf(
                        "mediaGfxProperty" to requestKey,
                        bundleKey to Json.encodeToString(gfxModel),
                        "transitionAnalyticsMetadata" to
                            Json.encodeToString(
                                TransitionAnalyticsMetadata(
                                    name = selectedTransition.name,
                                    category = getSelectedCategoryName()
                                )
                            )
                    )
                )
            }
        }
    }

    private fun getSelectedTransition(): Transition? {
        return (gfxDataItemAdapter.getSelectedItem() as? DataItem.GfxItem)?.gfxData as? Transition
    }

    /**
     * Returns an empty string when nothing is selected or when no category has the selected item's
     * category id.
     */
    private fun getSelectedCategoryName(): String {
        val selectedCategoryId = (gfxDataItemAdapter.getSelectedItem() as? DataItem.GfxItem)?.categoryId
        return gfxCategoryAdapter.gfxCategories.find { it.id == selectedCategoryId }?.name ?: ""
    }

    private fun showApplyAllAlert() {
        // Confirming hands off to ApplyAllConfirmAction with this panel. Cancelling uses
        // ApplyAllCancelAction.
        requireContext().alert {
            setTitle(getString(io.invideo.muses.androidInvideo.core.ui.R.string.apply_all_alert_title))
            setMessage(getString(io.invideo.muses.androidInvideo.core.ui.R.string.apply_all_alert_description))
            positiveButton(
                text = getString(io.invideo.muses.androidInvideo.core.ui.R.string.apply_to_all),
                handleClick = ApplyAllConfirmAction(this@TransitionPanelFragment)
            )
            negativeButton(
                text = getString(io.invideo.muses.androidInvideo.core.ui.R.string.cancel_proper_case),
                handleClick = ApplyAllCancelAction
            )
        }
    }

    internal fun onApplyAll(gfxData: BaseGfxData?) {
        // A null value or one that is not a Transition is ignored.
        val transitionToApplyAll = gfxData as? Transition ?: return
        // gfxData only decides between removing and applying. The transition actually sent is the
        // adapter's current selection, read inside sendTransitionToTimeline.
        if (transitionToApplyAll.id == "TRANSITION_NONE") {
            removeTransition(
                requestKey = "transitionRequestRemoveAll",
                bundleKey = "transitionDataRemoveAll"
            )
        } else {
            val duration = getDurationFromSlider()
            sendTransitionToTimeline(
                duration = duration,
                requestKey = "transitionRequestApplyAll",
                bundleKey = "transitionDataApplyAll"
            )
        }
    }

    /**
     * isScrollStart picks the ScrollStart or ScrollEnd request and data keys for the same full
     * update.
     */
    private fun onIntensityModified(duration: Float, isScrollStart: Boolean) {
        sendTransitionToTimeline(
            duration = duration.toDouble(),
            requestKey = if (isScrollStart) "transitionRequestScrollStart" else "transitionRequestScrollEnd",
            bundleKey = if (isScrollStart) "transitionDataScrollStart" else "transitionDataScrollEnd"
        )
    }

    private fun scrollGfxItemToCenter(gfxId: String) {
        isInitialScrollCompleted = false
        // Matches on the gfx data id, and the index is taken from the same adapter list.
        val gfxItem = gfxDataItemAdapter.getData().find { item ->
            val gfxItem = item as? DataItem.GfxItem
            gfxItem?.gfxData?.id == gfxId
        }
        val gfxDataItemPosition = gfxDataItemAdapter.getData().indexOf(gfxItem)
        binding.transitions.scrollToCenter(gfxDataItemPosition)
        binding.transitions.post {
            isInitialScrollCompleted = true
        }
    }

    /**
     * The category is found by testing whether its gfxData list contains this data. Both the
     * selected and the applied highlight move to it, or get a null id and index -1 when no
     * category contains it.
     */
    private fun highlightTransitionCategory(baseGfxData: BaseGfxData) {
        val categoryItem = gfxCategoryAdapter.gfxCategories
            .find { category -> baseGfxData in category.gfxData }
        val selectedCategoryIndex = gfxCategoryAdapter.gfxCategories.indexOfFirst { it.id == categoryItem?.id }
        gfxCategoryAdapter.updateSelectedFilterCategory(categoryItem?.id, selectedCategoryIndex)
        gfxCategoryAdapter.updateAppliedCategory(categoryItem?.id, selectedCategoryIndex)
    }

    internal fun downloadTransition() {
        // Does nothing when there is no selection or when the selection is the none item.
        val item = gfxDataItemAdapter.getSelectedItem() ?: return
        if (item is DataItem.GfxItem) {
            if (item.gfxData.id == "TRANSITION_NONE") return
            val downloader = createResourceDownloader(urls = item.gfxData.resources)
            // Launched on the fragment's lifecycleScope rather than the view's, and started before
            // startDownload is called. The collector receives this panel to act on the results.
            lifecycleScope.launch {
                collectDownloadResults(resourceDownloader = downloader, selectedItem = item, panel = this@TransitionPanelFragment)
            }
            downloader.startDownload()
        }
    }

    /**
     * Once the view lifecycle ends, the RecyclerViews drop their adapters. After that, the adapter
     * getters above throw.
     */
    private fun addLifecycleDestroyObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding.categories.adapter = null
                binding.transitions.adapter = null
                super.onDestroy(owner)
            }
        })
    }

    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    override fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean) {
        if (data is TransitionPanelMetaData) {
            resourceMap = mapOf()
            currentMetaData = data
            durationSliderCalibrator =
                DurationSliderCalibrator(
                    minDuration = data.durationTimeRange.minDuration,
                    maxDuration = data.durationTimeRange.maxDuration,
                    itemDuration = DEFAULT_INITIAL_SEEK_VALUE,
                )
            appliedTransition = data.clipGfxData?.transitionData.toAppliedTransition()
            isSetUpCompleted = false
            updateViewsWithAppliedGfx(appliedTransition = appliedTransition)
            downloadTransition()
        }
    }

    /**
     * Requires currentMetaData to be set, so reading it before setupView throws.
     */
    override val panelState get() =
        PanelState(clipId = currentMetaData.clipMetaData.clipId)

    /**
     * The reset of isSetUpCompleted must come before updateViewsWithAppliedGfx, or that call would
     * return at once and the views would keep showing the previous clip.
     */
    override fun updateStateOfPanel(metaData: IPanelMetaData) {
        if (metaData is TransitionPanelMetaData) {
            resourceMap = mapOf()
            currentMetaData = metaData
            durationSliderCalibrator =
                DurationSliderCalibrator(
                    minDuration = metaData.durationTimeRange.minDuration,
                    maxDuration = metaData.durationTimeRange.maxDuration,
                    itemDuration = DEFAULT_INITIAL_SEEK_VALUE,
                )
            appliedTransition = metaData.clipGfxData?.transitionData.toAppliedTransition()
            isSetUpCompleted = false
            updateViewsWithAppliedGfx(appliedTransition = appliedTransition)
            downloadTransition()
        }
    }

    /**
     * Always true.
     */
    override fun shouldPassTouchToActivity(): Boolean = true

    override val panelType: PanelType get() = PanelType.TRANSITION

    /**
     * Covers cancelling by back press or outside touch, which do not go through the imgBack
     * handler, so the dismiss event is still emitted.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        emitDismissEvent()
    }

    /**
     * A null duration means no duration is known, and callers then fall back to the calibrator's
     * seek value.
     */
    internal data class AppliedTransition(val id: String, val duration: Double?) {
        companion object {
            val NONE = AppliedTransition(id = "TRANSITION_NONE", duration = null)
        }
    }

    internal fun navigateToPaywall() {
        // Opens the subscription screen with PAYWALL_SOURCE_MEDIA_EDITING_PROPERTIES as its
        // source.
        navigator.navigate(
            MediaGfxNavDeeplink.navigateToSubscription(
                source = PAYWALL_SOURCE_MEDIA_EDITING_PROPERTIES
            )
        )
    }

    private fun observeProState() {
        // Pro state is collected only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect(ProStateCollector(panel = this@TransitionPanelFragment))
        }
    }

    companion object {
        const val KEY_METADATA = "metadata"
        const val DEFAULT_INITIAL_SEEK_VALUE = 1.0F
        /**
         * Step size of the duration slider, set in every reset.
         */
        private const val SLIDER_UNIT_INCREMENT = 0.1F
        private const val ITEM_DECORATION_SPACING = 12
        private const val PAYWALL_SOURCE_MEDIA_EDITING_PROPERTIES =
            "Media editing Properties"
    }

    /**
     * Copies the id and durationInSec of the transition data, or returns NONE for null.
     */
    private fun TransitionData?.toAppliedTransition() =
            if (this != null) {
                AppliedTransition(id, durationInSec)
            } else {
                AppliedTransition.NONE
            }

    class TransitionViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the view model through createTransitionViewModel whatever modelClass is
            // requested.
            return createTransitionViewModel() as T
        }
    }

    /**
     * Scoped to this fragment through viewModels and exposed only through the IProViewModel
     * interface.
     */
    internal val proViewModel: IProViewModel by viewModels<ProViewModel>(factoryProducer = ProViewModelFactoryProvider)

    internal class ProViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the view model through createProViewModel whatever modelClass is requested.
            return createProViewModel() as T
        }
    }
}
