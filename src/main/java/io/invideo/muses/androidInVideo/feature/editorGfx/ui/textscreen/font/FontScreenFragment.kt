/*
 * Shows a bottom-sheet dialog where the user can browse every font, search by name and pick one
 * for a text graphic. The chosen font is sent to the parent fragment manager as serialized
 * fragment results. Separate view models hold the full list, the search results, the selected font
 * id and the subscription status. Collectors on the view lifecycle copy their states into two
 * FontAdapter lists, the progress bar and the failure message. onViewCreated must run setupView
 * before setupObservers, because the observers cast and use the adapters that setupView installs.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.core.ui.base.notifyResultToSelfAndDispatchToParent
import io.invideo.muses.androidInvideo.core.ui.base.postGlobalLayoutTask
import io.invideo.muses.androidInvideo.core.ui.base.setFullExpanded
import io.invideo.muses.androidInvideo.core.ui.base.setHalfExpanded
import io.invideo.muses.androidInvideo.core.ui.base.setUpSoftInputModeModifier
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.FragmentFontScreenBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.CustomBottomSheetBehavior
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.EditorGfxNavDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.hideKeyboard
import io.invideo.muses.androidInvideo.core.ui.databinding.LayoutProgressBarBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.font.FontTelemetry
import io.invideo.shared.features.font.di.createFontSearchViewModel
import io.invideo.shared.features.font.di.createFontViewModel
import io.invideo.shared.features.font.di.getFontTelemetry
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.features.font.presentation.FontSearchViewModel
import io.invideo.shared.features.font.presentation.FontSelectionViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.libs.fontservice.domain.data.Font
import io.invideo.shared.libs.fontservice.domain.data.toGfxModel
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.FontAnalyticsData
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * registerNavigator and setupView are IFragment members, and onViewCreated calls them in a fixed
 * order.
 */
class FontScreenFragment : BottomSheetDialogFragment(), IFragment {
    private val navigator = Navigator()

    /**
     * Bound in setupView, so updateViewVisibility must not run before that point or this lateinit
     * read throws.
     */
    private lateinit var progressBarBinding: LayoutProgressBarBinding

    /**
     * The sheet callback's two padding branches match only once the show listener has copied the
     * behavior state into this field.
     */
    private var currentState = 0

    private val binding by viewBinding(FragmentFontScreenBinding::bind)

    /**
     * Casts on every read, so it is valid only between setupView and the destroy observer, which
     * sets both adapters to null.
     */
    private val searchFontsAdapter: FontAdapter
        get() = binding.recyclerViewSearchFonts.adapter as FontAdapter
    private val fontsAdapter: FontAdapter
        get() = binding.recyclerViewFonts.adapter as FontAdapter

    private val fontSelectionViewModel: FontSelectionViewModel by viewModels(
        factoryProducer = { FontSelectionViewModelFactory() }
    )
    private val fontSearchViewModel: FontSearchViewModel by viewModels(
        factoryProducer = { FontSearchViewModelFactory() }
    )
    /**
     * The full list is created for the "ALL" category.
     */
    private val fontViewModel: FontViewModel by viewModels(
        factoryProducer = { FontViewModelFactory("ALL") }
    )
    private val fontTelemetry: FontTelemetry = getFontTelemetry()

    private val proViewModel: IProViewModel by viewModels(
        factoryProducer = { ProViewModelFactory() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            io.invideo.muses.androidInvideo.feature.editorGfx.R.layout.fragment_font_screen,
            container,
            false
        )
    }

    /**
     * Sets half-expansion on the default behavior, which the show listener later replaces with a
     * custom one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = requireNotNull(dialog)
        // Runs once the dialog is showing, when the material bottom-sheet frame can be found and
        // its behavior replaced.
        dialog.setOnShowListener { di: DialogInterface? ->
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as? FrameLayout
            // Needs the sheet frame to exist, since the cast of its layout params is not
            // null-tolerant.
            val params = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
            // The callback is attached before the behavior is installed, so the first state change
            // after install is already observed.
            val behavior: CustomBottomSheetBehavior<FrameLayout> = CustomBottomSheetBehavior()
            // Adjusts the list padding when switching between half and full expansion; collapsing or hiding dismisses the sheet
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // States such as dragging or settling match no branch and leave currentState
                    // unchanged. A half, dragging, expanded sequence therefore still hits the
                    // first branch, because currentState is still half-expanded.
                    when {
                        currentState == BottomSheetBehavior.STATE_HALF_EXPANDED &&
                            newState == BottomSheetBehavior.STATE_EXPANDED -> {
                            updateRecyclerViewBottomPadding(true)
                            currentState = BottomSheetBehavior.STATE_EXPANDED
                        }

                        currentState == BottomSheetBehavior.STATE_EXPANDED &&
                            newState == BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            updateRecyclerViewBottomPadding(false)
                            currentState = BottomSheetBehavior.STATE_HALF_EXPANDED
                        }

                        // Dismissing here also leads to onDismiss, which posts the clear-selection
                        // result.
                        newState == BottomSheetBehavior.STATE_COLLAPSED ||
                            newState == BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            // Half-expansion only applies when fitToContents is off; the expanded sheet then stops
            // EXPANDED_OFFSET pixels below the top.
            behavior.isFitToContents = false
            behavior.expandedOffset = EXPANDED_OFFSET
            params.behavior = behavior
            bottomSheet?.requestLayout()
            // Syncs the tracked state so the first real transition matches a padding branch.
            currentState = behavior.state
            // Starts with half-screen padding, matching the half-expanded start state.
            updateRecyclerViewBottomPadding(false)
        }
        registerNavigator()
        setupView()
        setupObservers()
        addLifecycleDestroyObserver()
    }

    /**
     * With removePadding true, the padding is the screen height minus the list's measured height;
     * for example 2000 − 1900 = 100 px. Otherwise it is half the screen, so 1000 px on that
     * screen.
     */
    private fun updateRecyclerViewBottomPadding(removePadding: Boolean) {
        val displayMetrics = resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val mainActivityBottom = screenHeight - binding.recyclerViewFonts.measuredHeight
        val bottomPadding = if (removePadding) {
            mainActivityBottom
        } else {
            screenHeight / 2
        }
        binding.recyclerViewFonts.setPadding(0, 0, 0, bottomPadding)
    }

    override fun getTheme(): Int {
        return R.style.Widget_InVideoAppTheme_FontsBottomSheetDialogTheme
    }

    override fun registerNavigator() = navigator.navigateBy(this)

    override fun setupView() {
        // Pans the window instead of resizing it when the keyboard opens for the search field.
        setUpSoftInputModeModifier(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The progress bar and failure text are looked up inside this fragment's own root view.
        progressBarBinding = LayoutProgressBarBinding.bind(binding.root)
        // Posts an empty property map under the same request and property keys that onFontSelected
        // later fills.
        notifyResultToSelfAndDispatchToParent(
            "textGfxRequestKey", "textGfxPropertyKey", mapOf()
        )

        // One listener serves both lists. A selection proceeds only when downloadResources maps
        // the font's file URL to a non-null value, and that value is passed on as the font path.
        val listener = object : OnItemActionListener<FontData> {
            override fun onItemSelected(element: FontData, downloadResources: Map<String, String?>) {
                downloadResources?.get(element.font.fileUrl)?.let {
                    onFontSelected(element.font, it)
                }
            }

            override fun showPayWallTriggerPopUp(element: FontData) {
                showPaywallPopUp(isElementPro = element.font.isPro)
            }
        }
        // Each list gets its own adapter and image loader, so selection and data updates must be
        // applied to both.
        binding.recyclerViewSearchFonts.adapter =
            FontAdapter(
                coilImageLoader = CoilImageLoader(),
                onItemActionListener = listener
            )
        binding.recyclerViewFonts.adapter =
            FontAdapter(
                coilImageLoader = CoilImageLoader(),
                onItemActionListener = listener
            )

        binding.editSearch.apply {
            // Any focus change, gained or lost, fully expands the sheet; the cancel button is
            // visible only while the field has focus.
            setOnFocusChangeListener { _, hasFocus ->
                this@FontScreenFragment.setFullExpanded()
                binding.cancelButton.visibility = if (hasFocus) View.VISIBLE else View.GONE
            }
            // Only the search action is consumed; other actions return false so the default IME
            // handling runs.
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    view.hideKeyboard()
                    searchFonts(binding.editSearch.text.toString())
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // setText re-enters onTextChanged with trimmed text, so " ab" becomes "ab".
                    // trim also drops trailing spaces.
                    if (p0.startsWith(" ")) {
                        binding.editSearch.setText(p0.trim())
                    }
                    // Blank text shows the full list and non-blank text shows search results; the
                    // progress bar and message are hidden either way.
                    updateViewVisibility(
                        isSearchFontsVisible = p0.isNotBlank(),
                        isAllFontsVisible = p0.isBlank()
                    )
                    // Searches on every non-blank change, so typing "abc" runs three searches and
                    // logs three telemetry events.
                    if (p0.isNotBlank()) {
                        searchFonts(p0.toString())
                    }
                }

                override fun afterTextChanged(p0: Editable?) {}
            })
        }
        binding.cancelButton.apply {
            // Clears focus, hides the keyboard and returns to half height before clearing the
            // text. The clear triggers onTextChanged with blank text, which also shows the full
            // list.
            setOnClickListener { view ->
                binding.editSearch.clearFocus()
                view.hideKeyboard()
                this@FontScreenFragment.setHalfExpanded()
                binding.editSearch.text?.clear()
                // Empties the search list so stale results do not reappear on the next search.
                searchFontsAdapter.setDataList(listOf())
                updateViewVisibility(isAllFontsVisible = true)
            }
        }
    }

    /**
     * Every collector runs in the view lifecycle scope and stops when the view is destroyed.
     */
    private fun setupObservers() {
        observeProState()
        viewLifecycleOwner.lifecycleScope.launch {
            fontSearchViewModel.viewStateFlow.collect {
                when (it) {
                    is FontSearchViewModel.ViewState.Failure -> updateViewVisibility(isFailureMsgVisible = true)
                    // Both Initial and InProgress show only the progress bar, hiding both lists.
                    FontSearchViewModel.ViewState.InProgress, FontSearchViewModel.ViewState.Initial ->
                        updateViewVisibility(isProgressBarVisible = true)

                    is FontSearchViewModel.ViewState.Success -> {
                        searchFontsAdapter.setDataList(it.fontData)
                        if (it.fontData.isEmpty()) {
                            updateViewVisibility(isFailureMsgVisible = true, txtMsg = R.string.font_empty_msg)
                        } else {
                            // Suspends this collector while updateFontSelection reads the
                            // selection flow.
                            updateFontSelection()
                            updateViewVisibility(isSearchFontsVisible = true)
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            fontViewModel.viewStateFlow.collect {
                when (it) {
                    is FontViewModel.ViewState.Failure -> updateViewVisibility(isFailureMsgVisible = true)
                    FontViewModel.ViewState.InProgress, FontViewModel.ViewState.Initial ->
                        updateViewVisibility(isProgressBarVisible = true)

                    is FontViewModel.ViewState.Success -> {
                        fontsAdapter.setDataList(it.fontData)
                        if (it.fontData.isEmpty()) {
                            updateViewVisibility(isFailureMsgVisible = true, txtMsg = R.string.font_empty_msg)
                        } else {
                            updateFontSelection()
                            updateViewVisibility(isAllFontsVisible = true)
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Pushes each emitted id to both adapters so the highlight matches in either list.
            fontSelectionViewModel.fontIdFlow.collect { fontId ->
                searchFontsAdapter.updateSelected(fontId)
                fontsAdapter.updateSelected(fontId)
            }
        }
    }

    /**
     * Removes the adapters when the view lifecycle is destroyed, after which the adapter getters
     * must not be used.
     */
    private fun addLifecycleDestroyObserver() =
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding.recyclerViewSearchFonts.adapter = null
                binding.recyclerViewFonts.adapter = null
                super.onDestroy(owner)
            }
        })

    /**
     * Records the selection and asset info, then posts two results. The first goes under
     * "fontSelectionRequestKey"; the second goes under "textGfxRequestKey" with the "fontRequest"
     * property, the serialized FontGfxModel and analytics data holding the font family.
     */
    private fun onFontSelected(font: Font, fontPath: String) {
        fontSelectionViewModel.updateFontSelection(font.id)
        fontSearchViewModel.addAssetInfo(font)
        setSelectedFontResultToParentManager(font, fontPath)
        parentFragmentManager.setFragmentResult(
            "textGfxRequestKey",
            bundleOf(
                "textGfxPropertyKey" to "fontRequest",
                "fontBundle" to Json.encodeToString(FontGfxModel.serializer(), font.toGfxModel(fontPath)),
                "fontAnalyticsEvent" to Json.encodeToString(
                    FontAnalyticsData.serializer(),
                    FontAnalyticsData(font.family)
                )
            )
        )
    }

    private fun setSelectedFontResultToParentManager(font: Font, fontPath: String) {
        parentFragmentManager.setFragmentResult(
            "fontSelectionRequestKey", bundleOf(
                "selectedFontBundle" to Json.encodeToString(FontGfxModel.serializer(), font.toGfxModel(fontPath))
            )
        )
    }

    /**
     * Logs a search telemetry event for each query before searching.
     */
    private fun searchFonts(query: String) {
        fontTelemetry.eventSearchFont()
        fontSearchViewModel.searchFonts(query)
    }

    // Selects the current font, else the one passed in the arguments, else the default font
    private suspend fun updateFontSelection() {
        // Reads only the current value. "DEFAULT" and "null" count as no selection, and any other
        // id is re-applied and stops the search here.
        fontSelectionViewModel.fontIdFlow.first().let {
            if (it != "DEFAULT" && it != "null") {
                fontSelectionViewModel.updateFontSelection(it)
                return
            }
        }
        // requireArguments throws if the fragment has no arguments. If the current id is "null"
        // and the argument is "f1", "f1" is selected and the full list scrolls to its index.
        requireArguments().getString(KEY_FONT_ID)?.let {
            if (it != "null") {
                fontSelectionViewModel.updateFontSelection(it)
                val selectedIndex = fontsAdapter.getElementIndex(it)
                // Scrolling waits for a global layout pass so the position applies after the list
                // has been laid out; only this path scrolls.
                binding.recyclerViewFonts.postGlobalLayoutTask {
                    (binding.recyclerViewFonts.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(selectedIndex, 0)
                }
                return
            }
        }
        // If the view model has no default id, nothing is selected.
        fontViewModel.getDefaultFontId()?.let {
            fontSelectionViewModel.updateFontSelection(it)
            return
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal, including the collapse or hide from the sheet callback, posts the
        // clear-selection result to the parent.
        emitDismissEvent()
    }

    private fun emitDismissEvent() {
        parentFragmentManager.setFragmentResult(
            "clearSelectionRequest", bundleOf(
                "clearSelectionBundle" to true
            )
        )
    }

    /**
     * Sets all five views on each call, so any flag left at its default false hides that view. The
     * message text is set even when hidden.
     */
    private fun updateViewVisibility(
        isFailureMsgVisible: Boolean = false,
        isProgressBarVisible: Boolean = false,
        isAllFontsVisible: Boolean = false,
        isSearchFontsVisible: Boolean = false,
        @StringRes txtMsg: Int = R.string.font_empty_msg
    ) {
        progressBarBinding.txtFailureMsg.visibility = if (isFailureMsgVisible) View.VISIBLE else View.GONE
        progressBarBinding.txtFailureMsg.setText(txtMsg)
        progressBarBinding.progressBar.visibility = if (isProgressBarVisible) View.VISIBLE else View.GONE
        binding.recyclerViewFonts.visibility = if (isAllFontsVisible) View.VISIBLE else View.GONE
        binding.recyclerViewSearchFonts.visibility = if (isSearchFontsVisible) View.VISIBLE else View.GONE
    }

    private fun showPaywallPopUp(isElementPro: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Opens the subscription paywall only when this suspend call returns true.
            if (proViewModel.shouldShowProPopupAndMarkShown(isElementPro)) {
                navigateToPaywall()
            }
        }
    }

    private fun navigateToPaywall() {
        // The deeplink carries PAYWALL_TRIGGER_SOURCE as the source.
        navigator.navigate(
            EditorGfxNavDeeplink.navigateToSubscription(
                source = PAYWALL_TRIGGER_SOURCE
            )
        )
    }

    private fun observeProState() {
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect{state ->
                val isSubscribed = state == ProViewModel.ViewState.Subscribed
                // Only the full-list adapter receives the subscription status here.
                fontsAdapter.updateProStatus(isSubscribed)
            }
        }
    }

    companion object {
        /**
         * Arguments key for the font id that updateFontSelection falls back to.
         */
        private const val KEY_FONT_ID = "fontId"
        private const val EXPANDED_OFFSET = 80
        private const val PAYWALL_TRIGGER_SOURCE = "Media editing Properties"
    }

    class FontSearchViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and casts unchecked, so it must only be used for
            // FontSearchViewModel.
            return createFontSearchViewModel() as T
        }
    }

    class FontViewModelFactory(private val categoryId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Passes categoryId into the created view model; it is used here with "ALL".
            return createFontViewModel(categoryId) as T
        }
    }

    private class ProViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and casts unchecked; it serves the IProViewModel property.
            return createProViewModel() as T
        }
    }
}
