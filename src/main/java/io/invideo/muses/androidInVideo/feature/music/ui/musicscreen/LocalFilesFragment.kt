/*
 * Shows the user's imported audio files in a list, lets them import more through the system
 * document picker, preview a track through the parent fragment, and swipe rows away to delete
 * them. The view model's state flow drives the list. Each success state is checked file by file:
 * unreadable files are deleted, and only a state with none of them is shown. Picked URIs are
 * validated, then read for duration, title and author on the disk dispatcher, copied into app
 * storage and handed to the view model. Selection and playback go to the parent only when it
 * implements IMusicPlayable, and the adapter must be installed before any notify call reaches it.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.colorDrawableById
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.ui.DeleteTouchHelper
import io.invideo.muses.androidInvideo.feature.music.ui.IMusicPlayable
import io.invideo.muses.androidInvideo.feature.music.ui.MusicMarginItemDecoration
import io.invideo.muses.androidInvideo.feature.music.ui.PreviewAttrs
import io.invideo.muses.androidInvideo.feature.music.ui.adapter.LocalAudioFilesAdapter
import io.invideo.muses.androidInvideo.feature.music.util.isAudioValid
import io.invideo.muses.androidInvideo.feature.music.databinding.FragmentLocalFilesBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.media.util.copyFileToFilesDir
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic
import io.invideo.shared.features.importedMusic.presentation.ImportedFilesViewModel
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LocalFilesFragment : BaseMusicFragment(R.layout.fragment_local_files), IFragment {

    private val binding by viewBinding(FragmentLocalFilesBinding::bind)
    private val navigator = Navigator()
    private val importedFilesViewModel by viewModels<ImportedFilesViewModel>(
        factoryProducer = { ImportedFilesViewModelFactory() }
    )

    /**
     * Both are set in setupView before the swipe helper is built; because they are lateinit,
     * reading them earlier throws.
     */
    private lateinit var swipeBackground: ColorDrawable
    private lateinit var deleteIcon: Drawable

    /**
     * Casts the recycler's adapter on every read, so it works only after setupView has installed a
     * LocalAudioFilesAdapter; the notify overrides below depend on this.
     */
    private val localAudioFilesAdapter: LocalAudioFilesAdapter
        get() = binding.recyclerViewLocalFiles.adapter as LocalAudioFilesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        recyclerView = binding.recyclerViewLocalFiles
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(MusicMarginItemDecoration())
            // A click on a track below the minimum duration shows an alert and clears the
            // selection instead of selecting it; the id passed as previousTrackId is used to hide
            // that track's preview in the parent.
            adapter = LocalAudioFilesAdapter(
                onClick = { audioInfo: ImportedMusic, position: Int, previousTrackId: String ->
                    if (checkAudioIsSelectable(audioInfo)) {
                        selectTrack(
                            audioInfo = audioInfo,
                            position = position
                        )
                    } else {
                        clearSelection(previousTrackId)
                    }
                },
                imageLoader = CoilImageLoader()
            )

            // Registered while the view is being created, and the work runs in the view lifecycle
            // scope. A cancelled picker delivers an empty list, which checkAndAddAudios passes
            // through without alerts or additions.
            val pickFilesLauncher = registerForActivityResult(
                ActivityResultContracts.OpenMultipleDocuments()
            ) { uriList ->
                viewLifecycleOwner.lifecycleScope.launch {
                    checkAndAddAudios(uriList)
                }
            }

            binding.importFilesButtonTop.setOnClickListener {
                // Both buttons open the same picker, limited to audio MIME types; which one is
                // visible depends on whether the list is empty.
                pickFilesLauncher.launch(arrayOf("audio/*"))
            }

            binding.importFilesButtonMiddle.setOnClickListener {
                pickFilesLauncher.launch(arrayOf("audio/*"))
            }

            setImportObserver()

            // Restores a selection passed in through the arguments. This must run after the
            // adapter is set, because notifySelected and notifyPlayState go through it. The play
            // state is applied only when an id is present, and a missing boolean reads as false.
            arguments?.let {
                val selectedId = it.getString("selectedIdBundle")
                val selectedState = it.getBoolean("selectedStateBundle")

                selectedId?.let { id ->
                    notifySelected(id)
                    notifyPlayState(isPlaying = selectedState)
                }
            }

            swipeBackground = requireContext().colorDrawableById(R.color.audio_item_selected_background)
            deleteIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_imported)!!

            // Swiping a row deletes the item at the swiped position through removeItem, the same
            // path used for stored files found unreadable.
            val itemTouchHelper = ItemTouchHelper(
                DeleteTouchHelper(
                    swipeBackground,
                    deleteIcon,
                    { position ->
                        val item = localAudioFilesAdapter.getItemAt(position)
                        removeItem(item.id)
                    }
                ).itemTouchCallback
            )
            itemTouchHelper.attachToRecyclerView(this)
        }
    }

    override fun notifyPlayState(isPlaying: Boolean) {
        localAudioFilesAdapter.setPlayState(isPlaying)
    }

    override fun notifyLoading(isLoading: Boolean) {
        // The base class handles the flag first, then the adapter reflects it on its rows.
        super.notifyLoading(isLoading)
        localAudioFilesAdapter.notifyLoadingChange(isLoading)
    }

    override fun notifySelected(id: String) {
        localAudioFilesAdapter.setSelectedId(id)
    }

    override fun moveBack() {
        navigator.navigate(NavigateTo.Back)
    }

    /**
     * Compares against MINIMUM_AUDIO_DURATION in whole milliseconds. When the track is too short
     * it also shows an alert, so every call that returns false has already informed the user.
     */
    private fun checkAudioIsSelectable(audioInfo: ImportedMusic) =
        if (audioInfo.durationMs < MINIMUM_AUDIO_DURATION.inWholeMilliseconds) {
            requireContext().alert {
                setMessage(getString(R.string.music_too_short_to_add_message))
                positiveButton(getString(CoreUiR.string.ok))
            }
            false
        } else {
            true
        }

    private fun clearSelection(previousTrackId: String) {
        localAudioFilesAdapter.clearSelection()
        (parentFragment as? IMusicPlayable)?.hidePreview(previousTrackId)
    }

    private fun selectTrack(
        audioInfo: ImportedMusic,
        position: Int
    ) {
        // Ids are compared as strings, so a track with id 42 matches a parent selection of "42".
        // Clicking the already selected track only toggles playback. Any other track resets the
        // waveform, sends its preview data to the parent and is recorded as selected in the
        // adapter, the parent and this fragment.
        Uri.parse(audioInfo.filePath)?.let { uri ->
            if ((parentFragment as? IMusicPlayable)?.getSelectedId() == audioInfo.id.toString()) {
                (parentFragment as? IMusicPlayable)?.togglePlay()
            } else {
                (parentFragment as? IMusicPlayable)?.setDefaultWaveform()

                (parentFragment as? IMusicPlayable)?.setPreviewAttrs(
                    PreviewAttrs(
                        id = audioInfo.id.toString(),
                        path = audioInfo.filePath,
                        title = audioInfo.title,
                        subtitle = audioInfo.subtitle,
                        duration = audioInfo.durationMs.toDuration(DurationUnit.MILLISECONDS),
                        isPro = false,
                        isLocal = true
                    )
                )

                localAudioFilesAdapter.selectTrack(audioInfo)

                setSelectedIdForParent(audioInfo.id.toString())
                selectedPosition = position
                setScrollCompletion(false)
            }
        }
    }

    private fun setImportObserver() {
        importedFilesViewModel
            .viewStateFlow
            .asLiveData()
            .observe(viewLifecycleOwner) { viewState ->
                if (viewState is ImportedFilesViewModel.ViewState.Success) {
                    val importedFiles = viewState.importedFiles
                    viewLifecycleOwner.lifecycleScope.launch {
                        // A coroutine is launched for each emission, and every stored path is
                        // checked again against its content.
                        val invalidFiles = importedFiles.filter { importedFile ->
                            !isAudioValid(requireContext(), Uri.parse(importedFile.filePath))
                        }

                        // Only a fully valid list is shown. When it is empty, the middle import
                        // button and the hint are visible and the top button and the list are
                        // hidden; with one or more files it is the reverse.
                        if (invalidFiles.isEmpty()) {
                            localAudioFilesAdapter.submitList(importedFiles.toMutableList())
                            binding.importFilesButtonMiddle.isVisible = importedFiles.isEmpty()
                            binding.importToGetStarted.isVisible = importedFiles.isEmpty()
                            binding.importFilesButtonTop.isVisible = importedFiles.isNotEmpty()
                            binding.recyclerViewLocalFiles.isVisible = importedFiles.isNotEmpty()
                        } else {
                            // Invalid files are deleted and this list is not submitted, so the
                            // screen updates only when a later success state holds no invalid
                            // files.
                            invalidFiles.forEach {
                                removeItem(it.id)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Deletes the item through the view model, hides that id's preview in the parent and clears
     * the parent's selected id, even when a different track was the selected one.
     */
    private fun removeItem(id: Long) {
        importedFilesViewModel.deleteFile(id)
        (parentFragment as? IMusicPlayable)?.hidePreview(id.toString())
        setSelectedIdForParent(null)
    }

    private suspend fun checkAndAddAudios(uriList: List<Uri>) {
        // With three picked URIs of which two pass, the alert is shown once and the two valid ones
        // go on to be imported.
        val validAudios = uriList.filter {
            isAudioValid(requireContext(), it)
        }

        if (validAudios.size < uriList.size) {
            requireContext().alert {
                setMessage(getString(R.string.some_audios_not_imported))
                positiveButton(getString(CoreUiR.string.ok)) { }
            }
        }

        // Metadata reads, the content query and the copy run on the disk dispatcher. One retriever
        // is reused for every URI and released after the loop.
        withContext(AppDispatchers().disk) {
            val retriever = MediaMetadataRetriever()
            var audioTooShort = false

            // Each stored item's id is the absolute value of the copied path's hash code, widened
            // to Long first. A hash of Int.MIN_VALUE therefore gives 2147483648 rather than a
            // negative id, and the same path always yields the same id.
            validAudios.forEach { uri ->
                retriever.setDataSource(requireContext(), uri)

                // A missing duration becomes 0, which is below the minimum, so such a file counts
                // as too short.
                val duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L

                var title: String? =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)

                val subtitle =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR)

                // When the query returns a row, its display name replaces any title read from the
                // metadata.
                val cursor = requireContext().contentResolver?.query(uri, null, null, null, null)

                cursor?.use { c ->
                    if (c.moveToFirst()) {
                        val displayName =
                            c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))

                        title = displayName
                    }
                }

                when {
                    // Clips shorter than MINIMUM_AUDIO_DURATION are skipped rather than stored.
                    // Each accepted file is added on its own, so earlier files stay added even if
                    // a later one fails. What is stored is a copy in the app's files (as the media
                    // picker keeps photos), which the renderer and the export open as a local path;
                    // a file whose copy fails is left out.
                    duration.toDuration(DurationUnit.MILLISECONDS) >= MINIMUM_AUDIO_DURATION -> copyFileToFilesDir(
                        requireContext(),
                        uri.toString(),
                        MimeTypeMap.getSingleton().getExtensionFromMimeType(requireContext().contentResolver.getType(uri)),
                        AppDispatchers()
                    ).getOrNull()?.let { path ->
                        importedFilesViewModel.addFiles(
                            listOf(
                                ImportedMusic(
                                    id = abs(path.hashCode().toLong()),
                                    title = title.orEmpty(),
                                    subtitle = subtitle.orEmpty(),
                                    durationMs = duration,
                                    filePath = path,
                                    null
                                )
                            )
                        )
                    }
                    else -> {
                        // The file is only flagged here; it is neither copied nor added.
                        audioTooShort = true
                    }
                }
            }

            // A single alert covers all short files skipped in this batch. It is built on the main
            // dispatcher because this block runs on the disk dispatcher.
            if (audioTooShort) {
                withContext(AppDispatchers().main) {
                    requireContext().alert {
                        setMessage(getString(R.string.audio_too_short_to_import))
                        positiveButton(getString(CoreUiR.string.ok)) { }
                    }
                }
            }

            retriever.release()
        }
    }
}
