/*
 * Lets the user browse track collections in tabs, pick a track and pass its waveform and play URL
 * to the parent fragment. onViewCreated wires things in a fixed order, because the adapter getter
 * casts the RecyclerView's adapter and only works after setupView has assigned it. Three view
 * models each fetch one thing (the collection, a waveform or a play URL), and their state flows
 * are observed against the view lifecycle. A fourth reports pro status. When the parent implements
 * IMusicPlayable, it owns playback and preview, and this fragment relays selection, loading and
 * play state to it and to the adapter.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.showMessage
import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.databinding.FragmentMusicListBinding
import io.invideo.muses.androidInvideo.feature.music.ui.IMusicPlayable
import io.invideo.muses.androidInvideo.feature.music.ui.MusicMarginItemDecoration
import io.invideo.muses.androidInvideo.feature.music.ui.PreviewAttrs
import io.invideo.muses.androidInvideo.feature.music.ui.adapter.EpidemicCollectionAdapter
import io.invideo.muses.androidInvideo.feature.music.util.MusicDeepLink
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.epidemicAPI.domain.data.Track
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicCollectionViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicPlayUrlViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicWaveformViewModel
import io.invideo.shared.features.epidemicAPI.util.getArtists
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR

class MusicListFragment :
    BaseMusicFragment(R.layout.fragment_music_list),
    IFragment {
    companion object {
        private const val PAYWALL_TRIGGER_SOURCE = "Music"
    }

    private val navigator = Navigator()
    private val binding: FragmentMusicListBinding by viewBinding(FragmentMusicListBinding::bind)
    private val categoryMap = HashMap<String, Int?>()
    /**
     * One list of tracks per tab, indexed by tab position; each entry is added just before its
     * matching tab.
     */
    private val tracksCollection: MutableList<List<Track>> = mutableListOf()
    /**
     * Set only in selectTrack; the play-URL observer checks isInitialized before reading it.
     */
    private lateinit var selectedTrack: Track
    /**
     * Text of the selected tab, forwarded in PreviewAttrs; it stays null until a tab has been
     * selected.
     */
    private var selectedTrackCategory: String? = null
    private val epidemicCollectionViewModel: EpidemicCollectionViewModel by viewModels {
        EpidemicCollectionViewModelFactory()
    }
    private val epidemicWaveformViewModel: EpidemicWaveformViewModel by viewModels {
        EpidemicWaveformViewModelFactory()
    }
    private val epidemicPlayUrlViewModel: EpidemicPlayUrlViewModel by viewModels {
        EpidemicPlayUrlViewModelFactory()
    }
    /**
     * Held as a plain ViewModel because the factory builds it through createProViewModel;
     * proViewModel casts it to IProViewModel on each access.
     */
    private val proViewModelDelegate: ViewModel by viewModels {
        ProViewModelFactory()
    }

    private val proViewModel: IProViewModel
        get() = proViewModelDelegate as IProViewModel

    /**
     * Only valid after setupView has set the adapter; before that, the cast fails on a null
     * adapter.
     */
    private val epidemicCollectionAdapter: EpidemicCollectionAdapter
        get() = binding.recyclerView.adapter as EpidemicCollectionAdapter

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // setupView must run before setUpObserver and observeProViewState, because their callbacks
        // use epidemicCollectionAdapter.
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        setUpObserver()
        observeProViewState()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this@MusicListFragment)
    }

    override fun setupView() {
        recyclerView = binding.recyclerView
        binding.filterTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Guards against a tab that has no track list; since tracksCollection entries are
                // added ahead of their tabs, the check passes while tabs are being built.
                if (tab.position < tracksCollection.size) {
                    epidemicCollectionAdapter.audiosList = tracksCollection[tab.position].toMutableList()
                    selectedTrackCategory = tab.text.toString()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(MusicMarginItemDecoration())
        categoryMap[getString(R.string.all_tab)] = null
        // The click callback receives the clicked track, its position and the previously selected
        // id; an unselectable track (too short, or one that triggers the paywall) clears the
        // selection and hides the old preview instead.
        recyclerView.adapter =
            EpidemicCollectionAdapter(
                { track: Track, position: Int, previousTrackId: String ->
                    if (checkAudioIsSelectable(track, previousTrackId)) {
                        selectTrack(track, position)
                    } else {
                        clearSelection(previousTrackId)
                    }
                },
                CoilImageLoader(),
            )
        // The result arrives through viewStateFlow, which setUpObserver observes.
        epidemicCollectionViewModel.fetchCollection()
    }

    override fun notifyPlayState(isPlaying: Boolean) {
        epidemicCollectionAdapter.setPlayState(isPlaying)
    }

    override fun notifyLoading(isLoading: Boolean) {
        super.notifyLoading(isLoading)
        epidemicCollectionAdapter.notifyLoadingChange(isLoading)
    }

    override fun notifySelected(id: String) {
        epidemicCollectionAdapter.setSelectedId(id)
    }

    override fun moveBack() {
        navigator.navigate(NavigateTo.Back)
    }

    private fun checkAudioIsSelectable(
        track: Track,
        previousTrackId: String,
    ): Boolean =
        if (track.length.seconds < MINIMUM_AUDIO_DURATION) {
            requireContext().alert {
                setMessage(getString(R.string.music_too_short_to_add_message))
                positiveButton(getString(CoreUiR.string.ok))
            }
            false
        } else {
            !showPayWallTriggerPopUp(track, previousTrackId)
        }

    private fun navigateToPaywall() {
        navigator.navigate(MusicDeepLink.navigateToSubscription(source = PAYWALL_TRIGGER_SOURCE))
    }

    private fun showPayWallTriggerPopUp(
        track: Track,
        previousTrackId: String,
    ): Boolean {
        // Asked with the track's pro flag; when it returns true, the current preview is hidden,
        // navigation goes to the subscription screen with source "Music", and the caller treats
        // the track as not selectable.
        val shouldShowPayWallTriggerPopup = proViewModel.shouldShowProPopupAndMarkShownSyncronous(track.isPro)
        if (shouldShowPayWallTriggerPopup) {
            (parentFragment as? IMusicPlayable)?.hidePreview(previousTrackId)
            navigateToPaywall()
        }
        return shouldShowPayWallTriggerPopup
    }

    private fun selectTrack(
        track: Track,
        position: Int,
    ) {
        // Tapping the track the parent already holds toggles playback instead of fetching again.
        if ((parentFragment as? IMusicPlayable)?.getSelectedId() == track.id) {
            (parentFragment as? IMusicPlayable)?.togglePlay()
        } else {
            // Stored so the play-URL result can be matched against it later.
            selectedTrack = track
            epidemicCollectionAdapter.selectTrack(track)
            setSelectedIdForParent(track.id)
            (parentFragment as? IMusicPlayable)?.setDefaultWaveform()
            // Waveform and play URL are fetched independently and each reaches the parent through
            // its own observer; the parent is first reset to a default waveform.
            epidemicWaveformViewModel.fetchWaveform(track.waveformUrl)
            epidemicPlayUrlViewModel.fetchPlayUrl(track.id)
            selectedPosition = position
            setScrollCompletion(false)
        }
    }

    private fun clearSelection(previousTrackId: String) {
        epidemicCollectionAdapter.clearSelection()
        (parentFragment as? IMusicPlayable)?.hidePreview(previousTrackId)
    }

    private fun setUpObserver() {
        epidemicCollectionViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is EpidemicCollectionViewModel.EpidemicCollectionViewState.Success -> {
                    binding.musicListProgress.isVisible = false
                    // Each collection becomes one tab and one list at the same index; for example,
                    // collections [A, B] give tabs A and B backed by tracksCollection[0] and
                    // tracksCollection[1].
                    viewState.epidemicAudioEntity.collectionOfTracks.forEachIndexed { index, listOfTracks ->
                        tracksCollection.add(index, listOfTracks.listOfTracks.toMutableList())
                        binding.filterTabLayout.addTab(binding.filterTabLayout.newTab().setText(listOfTracks.name))
                    }
                    // The first tab ends up selected, so the adapter shows its list; the category
                    // is also read here directly from the tab text.
                    binding.filterTabLayout.getTabAt(0)?.apply {
                        select()
                        text?.let { selectedTrackCategory = it.toString() }
                    }
                    // Restores a selection passed in arguments under "selectedIdBundle" and
                    // "selectedStateBundle"; play state is applied only when an id is present, and
                    // a missing boolean reads as false.
                    arguments?.run {
                        val selectedIdInMusicListFrag = getString("selectedIdBundle")
                        val isPlayingInMusicListFrag = getBoolean("selectedStateBundle")
                        if (selectedIdInMusicListFrag != null) {
                            notifySelected(selectedIdInMusicListFrag)
                            notifyPlayState(isPlayingInMusicListFrag)
                        }
                    }
                }

                is EpidemicCollectionViewModel.EpidemicCollectionViewState.Failure -> {
                    binding.musicListProgress.isVisible = false
                    (parentFragment as? BottomSheetDialogFragment)?.showMessage(
                        getString(R.string.something_went_wrong_fetch_collection),
                    )
                }

                else -> {}
            }
        }
        epidemicPlayUrlViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is EpidemicPlayUrlViewModel.EpidemicPlayUrlViewState.Success -> {
                    val url = viewState.playMusicModel.url
                    // Ignores URL results for a track that is no longer selected, for example when
                    // the user taps track B before track A's URL arrives.
                    if (::selectedTrack.isInitialized && selectedTrack.id == viewState.playMusicModel.id) {
                        parentFragment?.let {
                            (it as? IMusicPlayable)?.setPreviewAttrs(
                                PreviewAttrs(
                                    selectedTrack.id,
                                    url,
                                    selectedTrack.title,
                                    selectedTrack.getArtists(),
                                    selectedTrack.length.seconds,
                                    selectedTrack.isPro,
                                    selectedTrackCategory,
                                    "epidemic",
                                    false,
                                ),
                            )
                        }
                    }
                }

                else -> {
                    // Any state other than Success is reported as loading, both to the base class
                    // and to the adapter.
                    notifyLoading(true)
                }
            }
        }
        epidemicWaveformViewModel.viewStateFlow.asLiveData().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is EpidemicWaveformViewModel.EpidemicWaveformViewState.Success -> {
                    val waveforms = viewState.waveform.data
                    parentFragment?.let {
                        // Every second sample of the waveform data, doubled
                        val byteArray = ByteArray(waveforms.size / 2) { index -> (waveforms[index * 2 + 1] * 2).toByte() }
                        (it as? IMusicPlayable)?.setWaveform(byteArray)
                    }
                }

                else -> {}
            }
        }
    }

    private fun observeProViewState() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any state other than Subscribed marks the user as not pro in the adapter.
            proViewModel.viewStateFlow.collect { viewState ->
                epidemicCollectionAdapter.updateUserProStatus(viewState == ProViewModel.ViewState.Subscribed)
            }
        }
    }

    /**
     * Ignores the requested class and returns the view model from createProViewModel for every
     * request, so it serves only proViewModelDelegate.
     */
    private class ProViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = createProViewModel() as T
    }
}
