/*
 * Drives a two-row picker for graphic effects: a row of categories above one flat, horizontal row
 * of all effect items, with an intensity slider, a preview toggle and an apply-to-all button.
 * Subclasses feed categories through populateGfx and then call initAppliedGfx or updateAppliedGfx,
 * which rely on that data being present. Selecting an item stores its intensity, shows or hides
 * the controls and centers it. Scrolling the item row moves the category highlight, except while
 * isInitialScrollCompleted is false during code-driven scrolls. Pro status, paywall prompts, panel
 * property results and preview reverts reach the fragment through a view model, the navigator and
 * fragment results.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.moveTo
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.scrollToCenter
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollEvent
import io.invideo.muses.androidInvideo.core.ui.customseekbar.SeekerScrollListener
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.FragmentBaseCategoricalGfxBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.data.MediaPanelProperties
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.GfxCategoryAdapter
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters.GfxSpacingItemDecoration
import io.invideo.muses.androidInvideo.feature.mediaGfx.utils.MediaGfxNavDeeplink
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import io.invideo.shared.libs.gfxservice.domain.data.BaseGfxData
import io.invideo.shared.libs.gfxservice.domain.data.GfxCategory
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR

/**
 * This fragment is used to inflate the necessary UI for categorical gfx.
 * The corresponding gfx categories and gfx will be reflected in the UI by populate functions present in this fragment.
 * */
abstract class BaseCategoricalGfxFragment :
    Fragment(R.layout.fragment_base_categorical_gfx), IFragment {
    /**
     * Becomes true only after scrollToContent's posted callback runs, so initAppliedGfx applies
     * the saved selection at most once per view; onDestroyView resets it for the next view.
     */
    private var isSetUpCompleted: Boolean = false
    /**
     * Bound in setupView, so updateViewVisibility called before onViewCreated would hit an
     * uninitialized lateinit property.
     */
    private lateinit var progressBarBinding: LayoutProgressBarBinding
    private val navigator = Navigator()

    private val binding by viewBinding(FragmentBaseCategoricalGfxBinding::bind)
    /**
     * Casts whatever adapter the RecyclerView holds, so it throws once the destroy observer has
     * set the adapter to null.
     */
    private val gfxCategoryAdapter: GfxCategoryAdapter
        get() = binding.categories.adapter as GfxCategoryAdapter

    protected val gfxDataItemAdapter: GfxDataItemAdapter
        get() = binding.content.adapter as GfxDataItemAdapter
    /**
     * Item id to slider value; written on every selection and every slider event, and read back
     * whenever the slider is shown.
     */
    protected var gfxWithIntensity = hashMapOf<String, Float>()
    /**
     * False while the preview checkbox is checked; revertTransientState acts only while this is
     * false.
     */
    private var panelIsInNonTransientState = true
    /**
     * Gates only the apply-to-all button, and only takes effect the next time
     * hideIntensityModifier runs.
     */
    private var isClipInBaseLayer = true
    private val proViewModel: IProViewModel by viewModels<ProViewModel> {
        ProViewModelFactory()
    }

    /**
     * Ignores modelClass and returns the pro view model unchecked, which holds only because
     * viewModels requests ProViewModel.
     */
    private class ProViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createProViewModel() as T
        }
    }

    /**
     * setupView must precede observeProState, because the collector calls updateProStatus on the
     * item adapter that initRecyclerView creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        addLifecycleDestroyObserver()
        observeProState()
    }

    /**
     * Detaches both adapters when the view lifecycle is destroyed; after this the adapter getters
     * above throw.
     */
    private fun addLifecycleDestroyObserver() {
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding.content.adapter = null
                binding.categories.adapter = null
                super.onDestroy(owner)
            }
        })
    }

    override fun onDestroyView() {
        isSetUpCompleted = false
        super.onDestroyView()
    }

    /**
     * Every flag defaults to false, so a call with no arguments hides the message, spinner and
     * both lists; both lists share one flag.
     */
    protected fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isRecyclerViewVisible: Boolean = false,
    ) {
        progressBarBinding.txtFailureMsg.isVisible = isFailureMsgVisible
        progressBarBinding.progressBar.isVisible = isProgressBarVisible
        binding.categories.isVisible = isRecyclerViewVisible
        binding.content.isVisible = isRecyclerViewVisible
    }

    /**
     * Flattens categories in order and tags each item with its category id, which the scroll
     * listener uses to find the category. Two items in A and three in B give positions 0–1 tagged
     * A and 2–4 tagged B.
     */
    protected fun populateGfx(categories: List<GfxCategory>) {
        gfxCategoryAdapter.updateDataSet(categories)
        val categorizedGfxData = categories.flatMap { gfxCategory ->
            gfxCategory.gfxData.map { gfxData ->
                DataItem.GfxItem(
                    gfxData,
                    gfxCategory.id,
                    DataItem.GfxType.GFX,
                )
            }
        }
        gfxDataItemAdapter.setGfxDataList(categorizedGfxData, NONE_ID)
    }

    /**
     * Skips the work once setup has completed for this view.
     */
    protected fun initAppliedGfx() {
        if (isSetUpCompleted) return
        updateAppliedGfx()
    }

    protected fun updateAppliedGfx() {
        // With nothing applied, the id becomes NONE_ID and the intensity 100, and the slider stays
        // hidden because visibility requires a non-NONE id.
        val intensity = getAppliedIntensity() ?: 100.toFloat()
        val gfxId = getAppliedGfxId() ?: NONE_ID
        updateIntensityForId(
            id = gfxId,
            intensityVisibility = gfxId != NONE_ID,
            intensity = intensity
        )
        gfxDataItemAdapter.updateSelected(gfxId)
        // If the adapter has no selection after updateSelected, neither highlighting nor scrolling
        // happens and isSetUpCompleted stays false.
        val selectedGfxItem = gfxDataItemAdapter.getSelectedItem() ?: return
        highlightGfxCategory((selectedGfxItem as DataItem.GfxItem).gfxData)
        scrollToContent(gfxId)
    }

    /**
     * A null id falls back to item 0. The category row moves to the category of the item the
     * content row lands on.
     */
    private fun scrollToContent(gfxId: String?) {
        val gfxIdItemPosition = gfxId?.run {
            gfxDataItemAdapter.getData().indexOfFirst { it.itemId == gfxId }
        } ?: 0
        val gfxCategoryId = gfxDataItemAdapter
            .getData()[gfxIdItemPosition]
            .gfxCategoryId
        val gfxCategoryItemPosition = gfxCategoryAdapter.gfxCategories
            .indexOfFirst { it.id == gfxCategoryId }
        binding.content.moveTo(gfxIdItemPosition)
        binding.categories.moveTo(gfxCategoryItemPosition)
        // Both flags flip on a later main-thread message, so scroll callbacks raised by moveTo do
        // not drive the category highlight.
        binding.content.post {
            isInitialScrollCompleted = true
            isSetUpCompleted = true
        }
    }

    /**
     * Despite the name, true shows the controls and marks the applied gfx as selected; false hides
     * them and clears the selection id.
     */
    protected fun hideIntensityModifier(visibility: Boolean = false) {
        if (visibility) {
            gfxDataItemAdapter.updateSelectedItemId(getAppliedGfxId())
        } else {
            gfxDataItemAdapter.updateSelectedItemId(null)
        }
        binding.intensitySlider.isVisible = canShowIntensitySlider() && visibility
        if (binding.intensitySlider.isVisible) {
            val value = getIntensityForSelectedItem()
            // The slider has only just become visible, so the seek waits until just before it is
            // next drawn.
            binding.intensitySlider.doOnPreDraw {
                binding.intensitySlider.seekTo(value)
            }
        }
        // Unchecking fires the checkbox listener if it was checked, which calls
        // onTogglePreview(true) and leaves the panel non-transient.
        binding.toggleCheckbox.isChecked = false
        binding.toggleCheckbox.isVisible = visibility
        // Needs both the requested visibility and a clip in the base layer.
        binding.applyBtn.isVisible = visibility && isClipInBaseLayer
    }

    /**
     * Looks up the adapter's selected id; an unknown or null id gives 100.
     */
    private fun getIntensityForSelectedItem(): Float {
        return gfxWithIntensity[gfxDataItemAdapter.getSelectedItemId()] ?: DEFAULT_INITIAL_SEEK_VALUE
    }

    protected val intensitySliderVisibility: Boolean
        get() = binding.intensitySlider.isVisible

    abstract fun canShowIntensitySlider(): Boolean

    /**
     * Called with true when a slider drag starts and false when it ends.
     */
    abstract fun updateScrollStateOfGfxItem(intensity: Float, isScrollState: Boolean = false)

    abstract fun onApplyAll(baseGfxData: BaseGfxData, intensity: Float? = null)

    open fun isClipInBaseLayer(isBaseMedia: Boolean) {
        isClipInBaseLayer = isBaseMedia
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    /**
     * The progress layout is bound on the same root view, so its views belong to this fragment's
     * layout.
     */
    override fun setupView() {
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        initRecyclerView()
        setMediaPropertiesUpdateListener()
        with(binding) {
            // Checked means the preview is on: the slider animates, the state becomes transient
            // and onTogglePreview receives false.
            toggleCheckbox.setOnCheckedChangeListener { _, isChecked ->
                intensitySlider.animateSeekBar(isChecked)
                panelIsInNonTransientState = !isChecked
                onTogglePreview(!isChecked)
            }
            applyBtn.setOnClickListener {
                // Passes the slider's current value, not the stored map value, into the
                // confirmation dialog.
                val selectedGfxItem = gfxDataItemAdapter.getSelectedItem() ?: return@setOnClickListener
                confirmApplyAll((selectedGfxItem as DataItem.GfxItem).gfxData, intensitySlider.getCurrentValue())
            }
            setUpSeekerScrollListener()
        }
    }

    /**
     * Each event first stores the slider's current value for the selected id, so the map follows
     * the slider even mid-drag. Start and end events report scroll state, and in-progress events
     * report the live intensity.
     */
    private fun FragmentBaseCategoricalGfxBinding.setUpSeekerScrollListener() {
        intensitySlider.setSeekerScrollListener(object : SeekerScrollListener {
            override fun onScrollEvent(seekerScrollEvent: SeekerScrollEvent) {
                val selectedItemId = gfxDataItemAdapter.getSelectedItemId()
                selectedItemId?.let { gfxWithIntensity[selectedItemId] = intensitySlider.getCurrentValue() }
                when (seekerScrollEvent) {
                    is SeekerScrollEvent.ScrollStart -> {
                        updateScrollStateOfGfxItem(seekerScrollEvent.selectedValue, true)
                    }
                    is SeekerScrollEvent.ScrollInProgress -> {
                        onIntensityModified(seekerScrollEvent.selectedValue)
                    }
                    is SeekerScrollEvent.ScrollEnd -> {
                        updateScrollStateOfGfxItem(
                            seekerScrollEvent.selectedValue,
                            false
                        )
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Gate for the category highlight driven by the scroll listener; it is cleared before each
     * code-driven scroll and set again on a posted callback.
     */
    private var isInitialScrollCompleted = false

    /**
     * A category tap finds that category's first item, left-aligns it with offset 0 and centers
     * the tapped category. Tapping B in the populateGfx example scrolls to item 2.
     */
    private fun initRecyclerView() {
        (binding.categories.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.categories.adapter = GfxCategoryAdapter { category, position ->
            val scrollPosition = gfxDataItemAdapter
                .getData().indexOfFirst { it.gfxCategoryId == category.id }
            isInitialScrollCompleted = false
            gfxCategoryAdapter.updateSelectedFilterCategory(category.id, position)
            binding.categories.scrollToCenter(position)
            (binding.content.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(scrollPosition, 0)
            binding.content.post { isInitialScrollCompleted = true }
        }
        with(binding.content) {
            addItemDecoration(GfxSpacingItemDecoration(ITEM_DECORATION_SPACING))
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = GfxDataItemAdapter(
                object : OnItemActionListener<DataItem> {
                    override fun onItemSelected(
                        element: DataItem,
                        downloadResources: Map<String, String?>
                    ) {
                        // Restores the intensity last stored for this item, or 100; a NONE_ID item
                        // hides the slider.
                        val itemId = element.itemId
                        val value = gfxWithIntensity[itemId] ?: DEFAULT_INITIAL_SEEK_VALUE
                        updateIntensityForId(
                            id = itemId,
                            intensityVisibility = itemId != NONE_ID,
                            intensity = value
                        )
                        scrollGfxItemToCenter(itemId)
                        onGfxItemSelected(
                            (element as DataItem.GfxItem).gfxData,
                            downloadResources
                        )
                    }

                    // The check runs in a coroutine tied to the view lifecycle, and the paywall
                    // opens only when the view model reports that the pro popup should be shown.
                    override fun showPayWallTriggerPopUp(element: DataItem) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            val gfxItem = element as DataItem.GfxItem
                            if (proViewModel.shouldShowProPopupAndMarkShown(gfxItem.gfxData.isPro)) {
                                navigateToPaywall()
                            }
                        }
                    }
                },
                CoilImageLoader(),
                ::onPreviewClicked
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // At the very start the first item counts as the visible one
                    val scrollPosition =
                        if (computeHorizontalScrollOffset() == 0) {
                            0
                        } else {
                            // A fresh, unattached snap helper is used only to find the child
                            // nearest the center; if none is found, the position is NO_POSITION
                            // and nothing changes. A centered item at position 3 in the
                            // populateGfx example selects B at category index 1.
                            LinearSnapHelper().findSnapView(layoutManager)
                                ?.let { this@with.getChildAdapterPosition(it) }
                                ?: RecyclerView.NO_POSITION
                        }
                    if (scrollPosition != RecyclerView.NO_POSITION) {
                        val gfxCategoryId = gfxDataItemAdapter
                            .getData()[scrollPosition]
                            .gfxCategoryId
                        val selectedItemCategoryPosition = gfxCategoryAdapter.gfxCategories
                            .indexOfFirst { it.id == gfxCategoryId }
                        // Skipped during code-driven scrolls so the content row does not override
                        // the category chosen by the code.
                        if (isInitialScrollCompleted) {
                            gfxCategoryAdapter.updateSelectedFilterCategory(
                                gfxCategoryId,
                                selectedItemCategoryPosition
                            )
                            binding.categories.scrollToCenter(selectedItemCategoryPosition)
                        }
                    }
                }
            })
        }
    }

    private fun navigateToPaywall() {
        navigator.navigate(
            MediaGfxNavDeeplink
                .navigateToSubscription(
                    source = PAYWALL_SOURCE_MEDIA_EDITING_PROPERTIES
                )
        )
    }

    /**
     * Runs while the view exists; only the Subscribed state marks the items as unlocked.
     */
    private fun observeProState() {
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect {
                gfxDataItemAdapter.updateProStatus(it == ProViewModel.ViewState.Subscribed)
            }
        }
    }

    abstract fun onGfxItemSelected(
        baseGfxData: BaseGfxData,
        map: Map<String, String?>
    )

    /**
     * The map is written before hideIntensityModifier runs, because that method reads the map to
     * seed the slider.
     */
    private fun updateIntensityForId(id: String, intensityVisibility: Boolean = false, intensity: Float) {
        gfxWithIntensity[id] = intensity
        hideIntensityModifier(intensityVisibility)
    }

    abstract fun onPreviewClicked(hide: Boolean)

    abstract fun onTogglePreview(isChecked: Boolean)

    abstract fun onIntensityModified(intensity: Float)
    /**
     * Finds the first category whose list contains the data. With no match, a null id and index -1
     * reach both the selected and the applied updates.
     */
    protected fun highlightGfxCategory(baseGfxData: BaseGfxData) {
        val category = gfxCategoryAdapter.gfxCategories
            .firstOrNull { category -> category.gfxData.contains(baseGfxData) }
        val index = gfxCategoryAdapter.gfxCategories
            .indexOfFirst { it.id == category?.id }
        gfxCategoryAdapter.updateSelectedFilterCategory(
            category?.id,
            index
        )
        gfxCategoryAdapter.updateAppliedCategory(
            categoryId = category?.id,
            position = index
        )
    }

    /**
     * Matches only gfx items by gfxData id; the flag is restored on a posted callback after the
     * centering scroll.
     */
    private fun scrollGfxItemToCenter(gfxId: String) {
        isInitialScrollCompleted = false
        val scrollPosition = gfxDataItemAdapter.getData()
            .indexOfFirst {
                it is DataItem.GfxItem && it.gfxData.id == gfxId
            }
        binding.content.scrollToCenter(scrollPosition)
        binding.content.post { isInitialScrollCompleted = true }
    }

    /**
     * The cancel button does nothing; onApplyAll runs only on confirmation.
     */
    private fun confirmApplyAll(baseGfxData: BaseGfxData, intensity: Float) {
        requireContext().alert {
            setTitle(getString(CoreUiR.string.apply_all_alert_title))
            setMessage(getString(CoreUiR.string.apply_all_alert_description))
            positiveButton(getString(CoreUiR.string.apply_to_all)) {
                onApplyAll(baseGfxData, intensity)
            }
            negativeButton(getString(CoreUiR.string.cancel_proper_case)) {}
        }
    }

    /**
     * Falls back to "none" when nothing is selected or the category id is not in the category
     * list.
     */
    val selectedCategoryName: String get() {
        val selectedItem = gfxDataItemAdapter.getSelectedItem()
        val selectedCategoryId = (selectedItem as? DataItem.GfxItem)?.categoryId
        return gfxCategoryAdapter.gfxCategories
            .firstOrNull { it.id == selectedCategoryId }?.name ?: "none"
    }

    /**
     * Listens for "mediaPanelRequest" results. A missing "mediaPanelProperty" string is ignored,
     * and a malformed one makes the JSON decoder throw.
     */
    private fun setMediaPropertiesUpdateListener() {
        setFragmentResultListener("mediaPanelRequest") { _, bundle: Bundle ->
            bundle.getString("mediaPanelProperty")?.let {
                handleMediaPropertiesUpdate(
                    Json.decodeFromString(
                        MediaPanelProperties.serializer(),
                        it
                    )
                )
            }
        }
    }

    abstract fun handleMediaPropertiesUpdate(mediaPanelProperties: MediaPanelProperties)

    /**
     * Tells listeners on the parent fragment manager to undo the preview, then marks the state
     * reverted so a later call does not send it again.
     */
    private fun revertTransientState() {
        // means transient state is already reverted
        if (panelIsInNonTransientState) return

        parentFragmentManager.setFragmentResult(
            "mediaGfxRequest",
            bundleOf("mediaGfxProperty" to "revertTransientState")
        )
        panelIsInNonTransientState = true
    }

    /**
     * Skips the call when nothing is selected or the selection is the NONE item. Collection is
     * launched in the fragment's own lifecycle scope before the download starts; a failure only
     * disposes the downloader, and success also passes the path map to updateResourceMap.
     */
    protected fun downloadResourcesOfSelectedGfx() {
        val selectedItem = gfxDataItemAdapter.getSelectedItem() ?: return
        if (selectedItem is DataItem.GfxItem && selectedItem.gfxData.id != NONE_ID) {
            val downloader =
                createResourceDownloader(
                    urls = selectedItem.gfxData.resources
                )
            lifecycleScope.launch {
                downloader.downloadResultFlow
                    .collect { result ->
                        when (result) {
                            is ResourceDownloader.State.Failure -> downloader.dispose()
                            ResourceDownloader.State.Initial -> {}
                            is ResourceDownloader.State.Progress -> {}
                            is ResourceDownloader.State.Success -> {
                                downloader.dispose()
                                updateResourceMap(selectedItem.gfxData, result.pathMap)
                            }
                        }
                    }
            }
            downloader.startDownload()
        }
    }

    /**
     * Leaving the screen undoes any preview still active from the checkbox.
     */
    override fun onStop() {
        super.onStop()
        revertTransientState()
    }

    /**
     * The null defaults make updateAppliedGfx treat nothing as applied, at 100 intensity.
     */
    open fun getAppliedGfxId(): String? = null

    open fun getAppliedIntensity(): Float? = null

    abstract fun updateResourceMap(baseGfxData: BaseGfxData, resourceMap: Map<String, String?>)

    /**
     * DEFAULT_INITIAL_SEEK_VALUE is used wherever no intensity is stored; NONE_ID marks the
     * no-effect item and keeps the slider hidden.
     */
    companion object {
        const val DEFAULT_INITIAL_SEEK_VALUE = 100.0f
        private const val ITEM_DECORATION_SPACING = 16
        const val NONE_ID = "NONE"
        const val NONE_NAME = "None"
        private const val PAYWALL_SOURCE_MEDIA_EDITING_PROPERTIES = "Media editing Properties"
    }
}
