/*
 * A bottom-sheet picker that lets the user choose photos and videos from device albums, or capture
 * a new video, and returns the choice as a JSON fragment result. Clicks are forwarded to
 * MediaSelectionViewModel, and the fragment reacts to the events it emits on eventsFlow by
 * updating the grid, the selected-items strip, the album list or the panels. Paged media for one
 * album at a time is collected into the grid adapter through fetchMediaFromAlbum, which first
 * cancels the previous collection. Before the result is set and the back stack is popped, photos
 * are copied into local files. A camera capture refreshes the grid and selects the new item
 * through mediaCaptureCallback once that refresh has loaded.
 */
package io.invideo.muses.androidInvideo.media.ui

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInvideo.DialogParam
import io.invideo.muses.androidInvideo.requestPermission
import io.invideo.muses.androidInvideo.showNeverAskAgain
import io.invideo.muses.androidInvideo.core.ui.R as IR
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.slideDown
import io.invideo.muses.androidInvideo.core.ui.base.slideUp
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.media.MediaSelectionTelemetry
import io.invideo.muses.androidInvideo.media.R
import io.invideo.muses.androidInvideo.media.databinding.FragmentMediaSelectionBinding
import io.invideo.muses.androidInvideo.media.di.createMediaSelectionVM
import io.invideo.muses.androidInvideo.media.di.getMediaSelectionTelemetry
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaSource
import io.invideo.muses.androidInvideo.media.domain.data.MediaType
import io.invideo.muses.androidInvideo.media.domain.data.getMediaType
import io.invideo.muses.androidInvideo.media.domain.data.mediaExtension
import io.invideo.muses.androidInvideo.media.presentation.AlbumViewState
import io.invideo.muses.androidInvideo.media.presentation.Event
import io.invideo.muses.androidInvideo.media.presentation.MediaSelectionViewModel
import io.invideo.muses.androidInvideo.media.presentation.MediaViewState
import io.invideo.muses.androidInvideo.media.util.DragItemHelperCallback
import io.invideo.muses.androidInvideo.media.util.PairItem
import io.invideo.muses.androidInvideo.media.util.copyFileToFilesDir
import io.invideo.muses.androidInvideo.media.util.setDrawableEnd
import io.invideo.muses.androidInvideo.media.util.showSnackbar
import io.invideo.muses.androidInvideo.media.util.toMediaModel
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Adapters are read through casts, so setupView must assign them before anything else in the
 * fragment uses them.
 */
class MediaSelectionFragment : BottomSheetDialogFragment(), IFragment {

    companion object {
        /**
         * The first page asks for 60 items starting at offset 0, and each later page asks for 50.
         */
        const val INITIAL_LOAD_SIZE = 60
        const val INITIAL_LOAD_OFFSET = 0
        const val LOAD_SIZE = 50

        /**
         * Its type is Nothing?, so it can only hold null; this null album id is what the first
         * fetch in onViewCreated passes to getPagerData.
         */
        val RECENT_ALBUM_ID = null
    }

    private val binding by viewBinding(FragmentMediaSelectionBinding::bind)
    /**
     * The view model comes from the private factory at the bottom of the class, which builds it
     * with createMediaSelectionVM.
     */
    private val mediaSelectionViewModel by viewModels<MediaSelectionViewModel> {
        MediaSelectionViewModelFactory()
    }

    /**
     * Set after a successful capture; the load-state collector runs it once when a refresh
     * finishes and then clears it.
     */
    private var mediaCaptureCallback: (() -> Unit)? = null
    /**
     * Set to true on any shuffle event and never reset in this fragment; it is only reported in
     * the multiple-selection telemetry.
     */
    private var isRearranged = false
    /**
     * The default is overwritten from the fragment arguments in setupView.
     */
    private var selectionMode = MediaSelectionMode.MULTIPLE
    /**
     * A null key falls back to a fixed key in emitResult.
     */
    private var fragmentResultKey: String? = null
    private var mediaListFetchJob: Job? = null
    /**
     * Ensures the album list is requested at most once per fragment instance, however often the
     * album view is shown.
     */
    private var isAlbumLoaded: Boolean = false

    private val appDispatchers: AppDispatchers = AppDispatchers()
    private val mediaSelectionTelemetry: MediaSelectionTelemetry = getMediaSelectionTelemetry()

    /**
     * Reading any of these before setupView assigns the adapters would throw, because the cast
     * fails on a null adapter.
     */
    private val mediaAdapter get() = binding.recyclerViewGrid.adapter as MediaAdapter
    private val selectedItemAdapter get() = binding.recyclerViewListSelection.adapter as MediaSelectedAdapter
    private val albumAdapter get() = binding.recyclerViewAlbum.adapter as AlbumAdapter

    override fun getTheme() = IR.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_media_selection, container, false)
    }

    /**
     * The sheet opens fully expanded, and skipCollapsed makes a downward drag hide it instead of
     * stopping at the collapsed height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).behavior.state = STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupView creates the adapters that setUpObserver and fetchMediaFromAlbum
        // read through casts.
        registerNavigator()
        setupView()
        setUpObserver()
        fetchMediaFromAlbum(RECENT_ALBUM_ID)
    }

    private fun fetchMediaFromAlbum(albumId: Long?) {
        // Cancelling the previous job keeps an older album's paging stream from still submitting
        // data into the shared grid adapter.
        mediaListFetchJob?.cancel()
        mediaListFetchJob = mediaSelectionViewModel
            .getPagerData(
                albumId = albumId,
                initialLoadSize = INITIAL_LOAD_SIZE,
                offset = INITIAL_LOAD_OFFSET,
                limit = LOAD_SIZE,
                selectionMode = selectionMode,
            )
            .pagingData
            .onEach { mediaAdapter.submitData(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun setupView() {
        // The mode arrives as an enum ordinal under a key taken from a string resource; a code
        // outside the enum range throws on the values() lookup.
        val selectionModeCode = requireArguments().getInt(getString(R.string.selection_mode))
        fragmentResultKey = requireArguments().getString("resultKey")
        selectionMode = MediaSelectionMode.values()[selectionModeCode]

        // Grid taps and the camera tile only notify the view model; their visible effects come
        // back as events handled in setUpObserver.
        binding.recyclerViewGrid.adapter = MediaAdapter(
            onSelectionChanged = ::onMediaSelectionChange,
            onCameraClicked = mediaSelectionViewModel::onAddCamera
        )

        binding.recyclerViewListSelection.adapter =
            MediaSelectedAdapter(onShuffle = mediaSelectionViewModel::onShuffleMedia)

        // Lets the user drag items in the selected strip to reorder them; the adapter reports
        // moves through onShuffle.
        val dragItemHelperCallback = DragItemHelperCallback(selectedItemAdapter)
        ItemTouchHelper(dragItemHelperCallback).attachToRecyclerView(binding.recyclerViewListSelection)

        binding.recyclerViewAlbum.adapter =
            AlbumAdapter(onAlbumClick = mediaSelectionViewModel::onOpenAlbum)

        // The title's click handler picks a request from the album list's current visibility; the
        // actual view switch happens in the event observer.
        binding.titleTextView.setOnClickListener {
            if (binding.recyclerViewAlbum.visibility == View.GONE) {
                mediaSelectionViewModel.onShowAlbum()
            } else {
                mediaSelectionViewModel.onShowMedia()
            }
        }

        binding.btnAdd.setOnClickListener {
            // The strip's list is passed in its current order, so any drag reordering carries into
            // the result.
            mediaSelectionViewModel.onAddMediaList(selectedItemAdapter.list)
        }

        binding.closeButton.setOnClickListener { dismiss() }
    }

    private fun onMediaSelectionChange(media: Media, isSelected: Boolean, pair: PairItem) {
        // Grid taps always pass false as the last argument; the camera path also passes false.
        mediaSelectionViewModel.onMediaSelectionChange(media, isSelected, pair, false)
    }

    private fun setUpObserver() {
        // The progress bar is hidden on every album state and shown again only for InProgress.
        mediaSelectionViewModel.albumViewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            binding.progressBar.visibility = View.GONE
            when (viewState) {
                is AlbumViewState.InProgress -> binding.progressBar.visibility =
                    View.VISIBLE
                is AlbumViewState.Success -> albumAdapter.list = viewState.albums
                else -> Unit
            }
        }

        mediaSelectionViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is Event.ShowAlbums -> {
                    toggleAlbumVisibility(true)
                    // Albums are fetched only on the first ShowAlbums; later shows reuse the
                    // adapter's existing list.
                    if (isAlbumLoaded.not()) {
                        isAlbumLoaded = true
                        mediaSelectionViewModel.fetchAlbums()
                    }
                }
                is Event.ShowMedia -> {
                    toggleAlbumVisibility(false)
                }
                is Event.OpenAlbum -> {
                    toggleAlbumVisibility(false)
                    binding.titleTextView.text = event.name
                    // Opening the album that is already shown only closes the album list; a
                    // different album resets the grid's id, refetches from the start and scrolls
                    // to the top.
                    if (event.id != mediaAdapter.albumId) {
                        mediaAdapter.albumId = event.id
                        fetchMediaFromAlbum(event.id)
                        binding.recyclerViewGrid.smoothScrollToPosition(0)
                    }
                }
                is Event.MediaSelectionChange -> {
                    // In multiple mode the grid and the strip are kept in step, and the bottom
                    // panel stays visible while the grid's selection is non-empty.
                    if (selectionMode == MediaSelectionMode.MULTIPLE) {
                        mediaAdapter.updateSelection(event.selected, event.pair)
                        selectedItemAdapter.onSelection(event.media, event.selected)
                        toggleSelectionPanelVisibility(!mediaAdapter.selection.isEmpty())

                        if (event.selected) {
                            // itemCount is one past the last index, so this scrolls the strip to
                            // its end, where the newly selected item sits.
                            binding.recyclerViewListSelection.smoothScrollToPosition(
                                selectedItemAdapter.itemCount,
                            )
                        }
                    } else { // Single
                        // In single mode one tap ends the picker: the item goes straight to the
                        // copy-and-emit path.
                        updateImagePathFromLocalFiles(listOf(event.media))
                    }
                    // The button label is the formatted add_label with the strip count; with 3
                    // items selected, 3 is put into that format.
                    binding.btnAdd.text =
                        String.format(getString(R.string.add_label), selectedItemAdapter.itemCount)
                }
                is Event.AddCamera -> {
                    mediaSelectionTelemetry.eventTapCamera()
                    openCamera()
                }
                is Event.AddMediaList -> {
                    updateImagePathFromLocalFiles(event.mediaItems)
                }
                is Event.ShuffleMedia -> {
                    // Mirrors the strip's move in the grid adapter so both adapters reflect the
                    // same order.
                    isRearranged = true
                    mediaAdapter.onShuffle(event.from, event.to)
                }
                is Event.LoadMediaFail -> {
                    // A null localizedMessage falls back to a generic message inside showMessage.
                    showMessage(event.throwable.localizedMessage)
                }
                is Event.LoadAlbumFail -> {
                    showMessage(event.throwable.localizedMessage)
                }
                is Event.UnSupportedMedia -> {
                    requireContext().alert {
                        setMessage(getString(R.string.media_not_supported))
                        positiveButton(getString(IR.string.ok)) { }
                    }
                }
                else -> Unit
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Any refresh that reaches NotLoading, not only the one started after a capture, runs
            // a pending callback; the callback is cleared after one run.
            mediaAdapter.loadStateFlow.collectLatest { state ->
                if (state.refresh is LoadState.NotLoading) {
                    mediaCaptureCallback?.invoke()
                    mediaCaptureCallback = null
                }
            }
        }

        mediaSelectionViewModel.mediaViewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            binding.progressBar.visibility = View.GONE
            when (viewState) {
                is MediaViewState.InProgress -> binding.progressBar.visibility = View.VISIBLE
                else -> Unit
            }
        }
    }

    private fun showMessage(message: String?) {
        // Anchoring to the dialog's decor view shows the snackbar over the bottom sheet; the
        // fragment view is used when the dialog has no window.
        val view = requireDialog().window?.decorView ?: requireView()
        Snackbar.make(view, message ?: getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show()
    }

    private fun toggleSelectionPanelVisibility(isVisible: Boolean) {
        val isAlreadyVisible = binding.selectionContainer.visibility == View.VISIBLE
        // Returns early when the panel is already in the requested state, so repeated selection
        // events do not restart the animation.
        if (isAlreadyVisible == isVisible) return
        if (isVisible) {
            slideUp()
        } else {
            slideDown()
        }
    }

    private fun slideUp(): Unit = with(binding) {
        selectionContainer.visibility = View.VISIBLE

        // If the container has not been laid out yet, the slide waits for its first layout pass
        // through a one-shot listener.
        if (ViewCompat.isLaidOut(selectionContainer) && !selectionContainer.isLayoutRequested) {
            selectionContainer.slideUp(
                onEnd = {
                    ConstraintSet().apply {
                        // When the slide ends, the grid's bottom is tied to the top of the
                        // selection container, so the panel does not cover the grid's last rows.
                        clear(recyclerViewGrid.id, BOTTOM)
                        clone(root)
                        connect(recyclerViewGrid.id, BOTTOM, selectionContainer.id, TOP)
                        applyTo(root)
                    }
                },
            )
        } else {
            selectionContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself so the slide-up runs only on the first layout
                    // change.
                    view.removeOnLayoutChangeListener(this)
                    selectionContainer.slideUp(
                        onEnd = {
                            ConstraintSet().apply {
                                clear(recyclerViewGrid.id, BOTTOM)
                                clone(root)
                                connect(recyclerViewGrid.id, BOTTOM, selectionContainer.id, TOP)
                                applyTo(root)
                            }
                        },
                    )
                }
            })
        }
    }

    private fun slideDown() {
        // The grid is re-anchored to the parent's bottom as the slide starts, and the container is
        // set to GONE only when the slide ends.
        binding.selectionContainer.slideDown(
            onStart = {
                ConstraintSet().apply {
                    clear(binding.recyclerViewGrid.id, BOTTOM)
                    clone(binding.root)
                    connect(binding.recyclerViewGrid.id, BOTTOM, PARENT_ID, BOTTOM)
                    applyTo(binding.root)
                }
            },
            onEnd = {
                binding.selectionContainer.visibility = View.GONE
            },
        )
    }

    private fun toggleAlbumVisibility(isAlbumVisible: Boolean) = with(binding) {
        // The album list and the grid are shown one at a time, and the title's end arrow switches
        // between its expand and collapse icons.
        recyclerViewAlbum.visibility = if (isAlbumVisible) View.VISIBLE else View.GONE
        recyclerViewGrid.visibility = if (isAlbumVisible) View.GONE else View.VISIBLE
        titleTextView.setDrawableEnd(if (isAlbumVisible) R.drawable.avd_expand_less else R.drawable.avd_expand_more)
    }

    private fun updateImagePathFromLocalFiles(list: List<Media>) {
        val resultMediaList = mutableListOf<Media>()
        // This launches in the fragment's lifecycle scope rather than the view's, on the main
        // dispatcher; the copy is given appDispatchers for its own work.
        lifecycleScope.launch(Dispatchers.Main) {
            list.forEach { media ->
                if (media.mediaType == MediaType.PHOTO) {
                    copyFileToFilesDir(
                        context = requireContext(),
                        mediaContentUri = media.path,
                        mediaExtension = media.mediaExtension(),
                        dispatchers = appDispatchers,
                    ).getOrNull()
                        ?.let { resultMediaList += media.copy(path = it) }
                } else {
                    // Videos and other types keep their original path.
                    resultMediaList += media
                }
            }

            emitResult(resultMediaList)
        }
    }

    private fun emitResult(list: List<Media>) {
        // Single mode reports one PIP event for the first item; multiple mode reports one
        // base-media event covering the whole list.
        if (selectionMode == MediaSelectionMode.SINGLE) {
            list.first().let { media ->
                mediaSelectionTelemetry.eventAddPIP(
                    source = media.mediaSource.key,
                    type = media.getMediaType(),
                    fileExtension = media.mediaExtension()?.uppercase().orEmpty(),
                )
            }
        } else {
            mediaSelectionTelemetry.eventAddBaseMedia(
                mediaCount = list.size,
                isRearranged = isRearranged,
                types = list.map { it.getMediaType() },
                sources = list.map { it.mediaSource.key },
                extensions = list.map { it.mediaExtension()?.uppercase().orEmpty() },
            )
        }

        // Callers that passed no resultKey receive the result under this fixed key.
        val resultKey = fragmentResultKey ?: "timelineActionRequestKey"
        // Each item is converted to its model and encoded, and the result is sent as a single JSON
        // array string.
        val property = buildJsonArray {
            list.forEach { media -> add(Json.encodeToJsonElement(media.toMediaModel())) }
        }
        // The bundle also carries the selection mode's ordinal, matching how the mode arrived in
        // the arguments.
        setFragmentResult(
            resultKey,
            bundleOf(
                "timelineActionPropertyKey" to "mediaRequest",
                "mediaData" to property.toString(),
                "selectionMode" to selectionMode.ordinal,
            ),
        )
        // Popping the back stack closes the sheet once the result is set.
        findNavController().popBackStack()
    }

    private fun openCamera() {
        // Camera permission is requested first, and the video capture intent is launched only when
        // permission is granted.
        requestPermission(
            arrayOf(CAMERA),
            onPermission = {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                resultLauncher.launch(intent)
            },
            onRationale = { DialogParam(message = R.string.rationale_camera_permission) },
            onNeverAskAgain = neverAskPermissionAgain,
        )
    }

    private val neverAskPermissionAgain = {
        showNeverAskAgain(params = DialogParam())
    }

    /**
     * The launcher is registered in a field initializer because the Activity Result API requires
     * registration before the fragment is started.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The path of the returned Uri is what getItemByPath later uses to find the
                // captured item in the grid.
                val uri = result.data?.data?.path
                if (uri == null) {
                    showSnackbar("Couldn't capture, please try again")
                    return@registerForActivityResult
                }
                // The grid is refreshed so the new video can appear; its selection is deferred
                // until that refresh has loaded.
                mediaAdapter.refresh()
                // Selects the captured item once the refreshed list has finished loading
                mediaCaptureCallback = {
                    mediaAdapter.getItemByPath(uri)?.let {
                        mediaSelectionViewModel.onMediaSelectionChange(
                            it.first.copy(mediaSource = MediaSource.CAMERA),
                            true,
                            it.second,
                            false,
                        )
                    }
                }
            }
        }

    /**
     * Navigation needs no registration here, so this is a no-op.
     */
    override fun registerNavigator() {}

    /**
     * The factory ignores modelClass and always returns the view model from
     * createMediaSelectionVM, cast to the requested type.
     */
    private class MediaSelectionViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createMediaSelectionVM() as T
        }
    }
}
