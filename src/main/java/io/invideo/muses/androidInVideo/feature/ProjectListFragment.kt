/*
 * Shows the user's saved projects and lets them open, delete or create one, reacting to three
 * view-model flows that drive the loading, empty, error and upgrade-button states. Opening or
 * creating a project first asks for media read permissions. Non-pro users are then sent to the
 * subscription screen, and the held action runs only after that screen reports its dismissal.
 * Media picked on the selection screen comes back as a JSON fragment result and is handed to the
 * create view model. That model's success event opens the new project's timeline. onViewCreated
 * must register the navigator before any view listener can navigate.
 */
package io.invideo.muses.androidInVideo.feature

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInVideo.feature.projects.databinding.FragmentProjectListBinding
import io.invideo.muses.androidInvideo.DialogParam
import io.invideo.muses.androidInvideo.requestPermission
import io.invideo.muses.androidInvideo.showNeverAskAgain
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.features.ProjectTelemetry
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.project.presentation.ProjectViewModel
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.Media
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import io.invideo.muses.androidInvideo.core.ui.R as UiR

/**
 * Implements IFragment; its registerNavigator and setupView overrides are both called from
 * onViewCreated.
 */
internal class ProjectListFragment : Fragment(R.layout.fragment_project_list), IFragment {
    private val navigator = Navigator()
    private val binding by viewBinding(FragmentProjectListBinding::bind)
    private val projectViewModel: ProjectViewModel by viewModels { ProjectModelFactory() }
    private val projectCreateViewModel: ProjectCreateViewModel by viewModels { ProjectCreateViewModelFactory() }
    private val proViewModel: IProViewModel by viewModels { ProViewModelFactory() }
    /**
     * Read once from the shared project DI property when the fragment is constructed.
     */
    private val projectTelemetry: ProjectTelemetry = io.invideo.shared.features.project.di.projectTelemetry

    /**
     * Shared by both permission requests, and shows the default never-ask-again dialog.
     */
    private val neverAskPermissionAgain: () -> Unit = {
        showNeverAskAgain(DialogParam())
    }

    /**
     * Valid only after setupView has installed the adapter; the cast throws if the RecyclerView
     * holds no ProjectListAdapter.
     */
    private val projectListAdapter: ProjectListAdapter
        get() {
            return binding.projectsRv.adapter as ProjectListAdapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering first means every click listener set up below already has a working
        // navigator.
        registerNavigator()
        setupView()
        setupObserver()
        mediaSelectionListener()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // The adapter receives open and delete callbacks as function references, so row actions
        // run through this fragment's permission and confirmation logic.
        binding.projectsRv.adapter =
            ProjectListAdapter(
                imageLoader = CoilImageLoader(),
                ::onProjectClick,
                ::onDeleteProject
            )
        binding.createNewBtn.setOnClickListener {
            onCreateNewProject()
        }

        binding.upgradeButton.setOnClickListener {
            navigator.navigate(
                ProjectDeeplink.navigateToSubscription(
                    source = HOME_SCREEN
                )
            )
        }
        // The media tests screen opens only after CLICK_COUNT taps, so ordinary single taps do
        // nothing.
        binding.imageView.setMultiClickListener(CLICK_COUNT) {
            navigator.navigate(ProjectDeeplink.navigateToMediaTests())
        }
        binding.settingsBtn.setOnClickListener {
            navigator.navigate(ProjectDeeplink.navigateToSettings())
        }
    }

    private fun setupObserver() {
        // Collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and never touch a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            projectViewModel.viewStateFlow.collect {
                // The spinner is hidden on every emission, so only InProgress turns it back on.
                binding.progressBar.isVisible = false
                when (it) {
                    ProjectViewModel.ViewState.Initial -> {
                        //No implementation for Initial ViewState
                    }

                    ProjectViewModel.ViewState.InProgress -> {
                        binding.progressBar.isVisible = true
                    }

                    is ProjectViewModel.ViewState.Success -> {
                        projectListAdapter.list = it.timeline
                        // Exactly one of the list and the empty-state text is visible, e.g. an
                        // empty timeline hides the list and shows the text.
                        binding.projectsRv.isVisible = it.timeline.isNotEmpty()
                        binding.displayTextview.isVisible = it.timeline.isEmpty()
                    }

                    is ProjectViewModel.ViewState.Failure -> {
                        binding.projectsRv.isVisible = false
                        binding.displayTextview.isVisible = true
                        // Failure reuses the empty-state text view to show the error message.
                        binding.displayTextview.text = it.error.message
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            projectCreateViewModel.eventsFlow.collect { event ->
                if (event is ProjectCreateViewModel.Event.ProjectCreatedSuccessfully) {
                    openTimeline(event.projectModel)
                    return@collect
                }
                if (event is ProjectCreateViewModel.Event.ProjectCreationFailure) {
                    // Any creation failure is reported with the too-short-clip message, whatever
                    // its cause.
                    requireContext().alert {
                        setTitle(getString(UiR.string.failed))
                        setMessage(getString(UiR.string.too_short_selected_clip))
                        positiveButton(getString(UiR.string.ok)) { }
                    }
                }
            }
        }
        // Initial leaves the upgrade button as the layout defines it; later states show it to
        // non-subscribers only.
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect {
                when (it) {
                    ProViewModel.ViewState.Initial -> {
                        // No implementation for Pro user initial ViewState
                    }

                    ProViewModel.ViewState.NotSubscribed -> {
                        binding.upgradeButton.isVisible = true
                    }

                    ProViewModel.ViewState.Subscribed -> {
                        binding.upgradeButton.isVisible = false
                    }
                }
            }
        }
    }

    private fun openTimeline(projectModel: ProjectModel) {
        navigator.navigate(
            ProjectDeeplink.navigateToTimelineScreen(
                projectId = projectModel.id,
                timelineId = projectModel.timelineId,
            )
        )
    }

    private fun onProjectClick(projectModel: ProjectModel) {
        // Below API 33 a single storage permission covers media, and from API 33 on images and
        // video need separate permissions.
        val requestedMediaPermissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        }

        requestPermission(
            permissions = requestedMediaPermissions,
            onPermission = {
                viewLifecycleOwner.lifecycleScope.launch {
                    // Recorded on every granted tap, before the pro check, so taps that end on the
                    // paywall are counted too.
                    projectTelemetry.eventTapProjectFilmr(projectModel.id)
                    // For non-pro users the timeline opens only after the paywall reports
                    // dismissal, whether or not they subscribed.
                    if (proViewModel.isUserPro().not()) {
                        showPaywallTrigger(
                            payWallSource = PROJECT_OPEN,
                            block = { openTimeline(projectModel = projectModel) }
                        )
                    } else {
                        openTimeline(projectModel = projectModel)
                    }
                }
            },
            onRationale = {
                DialogParam(
                    message = R.string.rationale_storage_permission,
                )
            },
            onNeverAskAgain = neverAskPermissionAgain,
        )
    }

    private fun onDeleteProject(project: ProjectModel) {
        // Deletion runs only on the positive button, and cancel dismisses without side effects.
        requireContext().alert {
            setMessage(getString(UiR.string.delete_project_message))
            positiveButton(getString(UiR.string.delete)) {
                projectViewModel.deleteProject(project.id)
            }
            negativeButton(getString(UiR.string.cancel_proper_case)) {}
        }
    }

    private fun onCreateNewProject() {
        val requestedMediaPermissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // below TIRAMISU both image and video permission is required
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            // on TIRAMISU permission has been separated.
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        }
        requestPermission(
            permissions = requestedMediaPermissions,
            onPermission = {
                viewLifecycleOwner.lifecycleScope.launch {
                    if (proViewModel.isUserPro().not()) {
                        showPaywallTrigger(
                            payWallSource = PROJECT_CREATE,
                            block = {
                                navigator.navigate(
                                    ProjectDeeplink.navigateToMediaSelection()
                                )
                            }
                        )
                    } else {
                        navigator.navigate(
                            ProjectDeeplink.navigateToMediaSelection()
                        )
                    }
                }
            },
            onRationale = {
                DialogParam(
                    message = R.string.rationale_storage_permission,
                )
            },
            onNeverAskAgain = neverAskPermissionAgain,
        )
    }

    private fun mediaSelectionListener() {
        // The key must match the one the media selection screen sets; a bundle without mediaData
        // is ignored.
        setFragmentResultListener("timelineActionRequestKey") { _, bundle ->
            val mediaData = bundle.getString("mediaData") ?: return@setFragmentResultListener
            val jsonArray = Json.decodeFromString<JsonArray>(mediaData)
            val medias = arrayListOf<Media.VisualMedia>()
            jsonArray.forEach {
                // Each element is decoded as polymorphic Media and cast, so every selected item
                // must be a VisualMedia.
                medias.add(Json.decodeFromJsonElement<Media>(it) as Media.VisualMedia)
            }
            // The outcome arrives later on eventsFlow, which opens the timeline or shows the
            // failure alert.
            projectCreateViewModel.createNew(medias)
        }
    }

    private fun showPaywallTrigger(
        payWallSource: String,
        block: () -> Unit,
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The dismiss listener is registered on the activity's fragment manager before
            // navigating, so the subscription screen's result reaches it. Setting it again for the
            // same key replaces the previous one, so only the latest block runs.
            requireActivity().supportFragmentManager.setFragmentResultListener(
                "paywallDismissRequestKey",
                viewLifecycleOwner
            ) { _, _ ->
                requireView().postDelayed({
                    block()
                }, 500)
            }
            navigator.navigate(
                ProjectDeeplink.navigateToSubscription(
                    source = payWallSource
                )
            )
        }
    }

    companion object {
        /**
         * Source labels passed to the subscription screen to identify where the paywall was
         * opened.
         */
        const val HOME_SCREEN = "Home screen"
        const val PROJECT_OPEN = "Project open"
        const val PROJECT_CREATE = "Project Create"

        /**
         * Number of taps on the image view that opens the media tests screen.
         * */
        const val CLICK_COUNT = 7
    }
}
