/*
 * Plays a template's preview video and lets the user start downloading the template to turn it
 * into a project. setupView reads the template fields from the fragment arguments, builds an
 * ExoPlayer on the player view and wires the buttons. setupObserver then listens to the download
 * view model. A success event opens the project's timeline through the navigator, and a failure
 * shows a snackbar. While the download reports progress, an overlay covers the preview and
 * playback is paused. The player built for each view is released in onDestroyView.
 */
package io.invideo.muses.androidInVideo.feature

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ui.StyledPlayerView

import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInVideo.feature.projects.databinding.FragmentTemplatePreviewBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.template.presentation.TemplateDownloadViewModel
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel

class TemplatePreviewFragment : Fragment(R.layout.fragment_template_preview), IFragment {

    /**
     * registerNavigator passes this fragment to navigateBy in onViewCreated, before any click can
     * reach navigate.
     */
    private val navigator = Navigator()
    private val binding by viewBinding { FragmentTemplatePreviewBinding.bind(it) }
    private lateinit var playerView: StyledPlayerView
    /**
     * viewModels scopes the instance to this fragment. The factory runs only when no instance is
     * stored yet, so the download state survives a configuration change.
     */
    private val templateDownloadViewModel: TemplateDownloadViewModel by viewModels { TemplateDownloadViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        // setupView must run first because it assigns the lateinit playerView. The observer
        // callbacks read playerView, and reading it unassigned would throw.
        setupView()
        setupObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new ExoPlayer is built every time the view is created, so each one is released here
        // when its view goes away.
        releasePlayer()
    }

    private fun releasePlayer() {
        playerView.player?.release()
    }

    private fun initializePlayer(videoPath: String) {
        playerView.player = ExoPlayer.Builder(requireContext()).build()
            .apply {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build()

                // Passing true lets ExoPlayer request and handle audio focus itself for movie
                // content.
                setAudioAttributes(audioAttributes, true)

                val mediaItem =
                    MediaItem.fromUri(videoPath)
                setMediaItem(mediaItem)
                prepare()
                // Because playWhenReady is set after prepare, playback starts on its own once
                // enough media is buffered.
                playWhenReady = true
            }
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    private fun setupObserver() {
        // The collectors are tied to viewLifecycleOwner, so events stop reaching the fragment
        // after its view is destroyed.
        templateDownloadViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is TemplateDownloadViewModel.Event.ProjectCreatedSuccessfully ->
                    navigateToProject(it.projectModel)
                is TemplateDownloadViewModel.Event.ProjectCreationFailure -> {
                    showSnackbar(getString(R.string.something_went_wrong))
                }
            }
        }
        templateDownloadViewModel.viewState.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is TemplateDownloadViewModel.ViewState.InProgress -> {
                    // Show the download overlay once and pause the preview while downloading.
                    if (binding.downloadLayout.isVisible.not()) {
                        binding.downloadLayout.visibility = View.VISIBLE
                        playerView.player?.pause()
                    }
                    binding.downloadProgress.progress = it.progress
                }
                else -> {
                    // Hide the overlay and resume the preview once the download is no longer running.
                    if (binding.downloadLayout.isVisible) {
                        binding.downloadLayout.visibility = View.GONE
                        playerView.player?.play()
                    }
                }
            }
        }
    }

    private fun navigateToProject(projectModel: ProjectModel) {
        // The timeline screen is addressed by both the project id and its timeline id from the
        // created model.
        val navigationTo = ProjectDeeplink.navigateToTimelineScreen(
            projectModel.id,
            projectModel.timelineId
        )
        navigator.navigate(navigationTo)
    }

    override fun setupView() {
        // Only templateName may be missing, in which case the title is left blank. requireNotNull
        // throws IllegalArgumentException if any other key is absent.
        val templateName = requireArguments().getString("templateName")
        val videoPath = requireNotNull(requireArguments().getString("videoPath"))
        val templateId = requireNotNull(requireArguments().getString("id"))
        val templateLayoutUrl = requireNotNull(requireArguments().getString("templateLayoutUrl"))
        val category = requireNotNull(requireArguments().getString("categoryId"))

        playerView = binding.playerView
        initializePlayer(videoPath)

        binding.editTemplateButton.setOnClickListener {
            // Each tap asks the view model to download the template. Results arrive only through
            // the observers set up in setupObserver.
            templateDownloadViewModel.downloadTemplate(
                id = templateId,
                categoryId = category,
                templateLayoutUrl = templateLayoutUrl
            )
        }
        binding.templateName.text = templateName
        binding.closeButton.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }
    }
}
