/*
 * Shows a bottom-sheet grid of paged stickers with a search box, and hands a chosen sticker back
 * to the caller as a fragment result. Typing in the search field restarts paging through the view
 * model with the new query. The paging adapter's load states drive the empty message, progress
 * bar, retry button and error snackbars. Tapping a sticker downloads its file, and on success the
 * media, pointed at the downloaded path, is serialized to JSON, posted under a request key, and
 * the sheet navigates back.
 */
package io.invideo.muses.androidInvideo.sticker.ui.stickerscreen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.setFullExpanded
import io.invideo.muses.androidInvideo.core.ui.base.setHalfExpanded
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.sticker.databinding.FragmentStickerBinding
import io.invideo.muses.androidInvideo.sticker.ui.adapter.PageLoadStateAdapter
import io.invideo.muses.androidInvideo.sticker.ui.adapter.StickerPagerAdapter
import io.invideo.shared.feature.sticker.domain.data.toStickerFileModel
import io.invideo.shared.feature.sticker.presentation.StickerViewModel
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import io.invideo.shared.libs.timelineinteraction.data.Media
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class StickerFragment : BottomSheetDialogFragment(), IFragment {

    private lateinit var binding: FragmentStickerBinding
    private val navigator: Navigator = Navigator()
    private val stickerViewModel: StickerViewModel by viewModels {
        StickerViewModelFactory()
    }
    private val coilImageLoader = CoilImageLoader()
    /**
     * Holds the collection of the current query's paging stream so that a new search can cancel it
     * before starting another; null until the first setUpPagination call.
     */
    private var pagingJob: Job? = null
    /**
     * Lazy because it refers to stickerPagerAdapter; its footer retry forwards to the paging
     * adapter, which re-runs failed loads.
     */
    private val pageLoadAdapter: PageLoadStateAdapter by lazy {
        PageLoadStateAdapter(
            retry = { stickerPagerAdapter.retry() },
        )
    }
    /**
     * Lazy so listItemHeight reads resources only on first use, which happens in setupView after
     * the fragment is attached; resources needs an attached context.
     */
    private val stickerPagerAdapter: StickerPagerAdapter by lazy {
        StickerPagerAdapter(
            height = listItemHeight(),
            coilImageLoader = coilImageLoader,
            onClick = { stickerInfo ->
                downloadStickerData(stickerInfo.toStickerFileModel())
            },
        )
    }

    override fun getTheme(): Int {
        return R.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentStickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A zero dim amount leaves the content behind the sheet undimmed.
        requireDialog().window?.setDimAmount(0F)
        // The sheet opens half-expanded, and focusing the search field expands it fully.
        setHalfExpanded()
        registerNavigator()
        setupView()
        setUpPagination()
    }

    /**
     * A null query becomes an empty string through orEmpty, so the view model receives "" when
     * there is no search.
     */
    private fun setUpPagination(query: String? = null) {
        val job = stickerPagerAdapter.loadStateFlow
        job.launchIn(lifecycleScope)
        lifecycleScope.launch {
            stickerPagerAdapter.loadStateFlow.collect { loadStates: CombinedLoadStates ->
                binding.emptyList.isVisible =
                    loadStates.refresh is LoadState.NotLoading && stickerPagerAdapter.itemCount == 0
                binding.stickerRv.isVisible =
                    !(loadStates.refresh is LoadState.NotLoading && stickerPagerAdapter.itemCount == 0)
                // Progress and retry read the PagingSource's refresh state, not the combined
                // state.
                binding.progressBar.isVisible = loadStates.source.refresh is LoadState.Loading
                binding.retryButton.isVisible = loadStates.source.refresh is LoadState.Error
                // Append and prepend errors surface here as a snackbar, while refresh errors are
                // shown through the retry button.
                getError(loadStates)?.let {
                    showSnackbar(it.error.toString())
                }
            }
        }
        // Cancelling first stops the previous query's stream from submitting data into the adapter
        // alongside the new one.
        pagingJob?.cancel()
        pagingJob = stickerViewModel.getPagerData(query.orEmpty()).pagingData.onEach {
            stickerPagerAdapter.submitData(it)
        }.launchIn(lifecycleScope)
    }

    /**
     * The caller tells sticker results apart by the property value "stickerRequest", and reads the
     * media back with the same Media serializer from "stickerData".
     */
    internal fun setSelectedStickerResult(selectedStickerModel: Media) {
        setFragmentResult(
            "timelineActionRequestKey",
            bundleOf(
                "timelineActionPropertyKey" to "stickerRequest",
                "stickerData" to Json.encodeToString(
                    Media.serializer(),
                    selectedStickerModel,
                ),
            ),
        )
        navigator.navigate(NavigateTo.Back)
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // The footer adds a trailing item that shows append loading and retry under the grid.
        binding.stickerRv.adapter = stickerPagerAdapter.withLoadStateFooter(pageLoadAdapter)
        val layoutManager = binding.stickerRv.layoutManager
        // The span lookup is installed only when the layout supplies a GridLayoutManager; any
        // other manager keeps its default sizing.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 0 takes a single span, every other type fills the row
                    return when (stickerPagerAdapter.getItemViewType(position)) {
                        0 ->
                            LOADING_SPAN_COUNT

                        else -> {
                            SPAN_COUNT
                        }
                    }
                }
            }
        }
        // Any focus change, whether gained or lost, expands the sheet fully.
        binding.searchEdit.setOnFocusChangeListener { _, hasFocus ->
            setFullExpanded()
        }
        binding.searchEdit.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                ) {
                    // Whitespace-only text counts as no query, so "  " reloads the unfiltered
                    // list.
                    if (p0 != null && p0.isNotBlank()) {
                        setUpPagination(p0.toString())
                    } else {
                        setUpPagination()
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                ) {
                    // Do nothing
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Do nothing
                }
            },
        )
        // This button is visible only while the source refresh is in error.
        binding.retryButton.setOnClickListener {
            stickerPagerAdapter.retry()
        }
        stickerViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is StickerViewModel.StickersListViewState.InProgress -> {
                }
                is StickerViewModel.StickersListViewState.Initial -> {
                }
                is StickerViewModel.StickersListViewState.Failure -> {
                }
                is StickerViewModel.StickersListViewState.Success -> {
                }
            }
        }
    }

    /**
     * Each tap creates its own downloader for the single sticker path, and it is disposed after
     * either a success or a failure.
     */
    internal fun downloadStickerData(media: Media.VisualMedia) {
        val downloader = createResourceDownloader(listOf(media.path))
        viewLifecycleOwner.lifecycleScope.launch {
            downloader.downloadResultFlow.collect { state ->
                when (state) {
                    is ResourceDownloader.State.Initial -> {
                    }
                    is ResourceDownloader.State.Failure -> {
                        downloader.dispose()
                    }
                    is ResourceDownloader.State.Progress -> {
                    }
                    is ResourceDownloader.State.Success -> {
                        // The result map is keyed by the original path; if that path has no entry,
                        // no result is posted and the sheet stays open.
                        state.pathMap[media.path]?.let {
                            setSelectedStickerResult(media.copy(path = it))
                        }
                        downloader.dispose()
                    }
                }
            }
        }
        downloader.startDownload()
    }

    private fun listItemHeight(): Int {
        // Calculate the final width of a list item:
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val sticker = resources.getDimensionPixelSize(
            R.dimen.margin_x_small,
        )
        // Integer arithmetic, e.g. width 1080 px and margin 8 px gives 1080 / 3 - 2 * 8 = 344 px,
        // the screen split into SPAN_COUNT columns minus a margin on each side.
        return (width / SPAN_COUNT) - (2 * sticker)
    }

    /**
     * The first error found wins, in this order: source append, source prepend, combined append,
     * combined prepend. Refresh errors are not checked, so a failed first load returns null.
     */
    internal fun getError(
        loadStates: CombinedLoadStates,
    ): LoadState.Error? {
        return when {
            loadStates.source.append is LoadState.Error -> loadStates.source.append as LoadState.Error
            loadStates.source.prepend is LoadState.Error -> loadStates.source.prepend as LoadState.Error
            loadStates.append is LoadState.Error -> loadStates.append as LoadState.Error
            loadStates.prepend is LoadState.Error -> loadStates.prepend as LoadState.Error
            else -> {
                null
            }
        }
    }

    companion object {
        /**
         * Used both to divide the screen width in listItemHeight and as the span size for every
         * view type other than 0.
         */
        const val SPAN_COUNT = 3
        const val LOADING_SPAN_COUNT = 1
    }
}
