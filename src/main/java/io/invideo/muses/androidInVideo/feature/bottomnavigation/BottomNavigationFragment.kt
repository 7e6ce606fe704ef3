/*
 * Shows the timeline's bottom row of edit tools and turns a tap on one of them into a request to
 * the parent timeline screen. Each tap first asks the pro view model whether a paywall should
 * open; otherwise the tool's enum name is sent as a fragment result, and voice, media and overlay
 * wait for runtime permissions first. The fragment also stores seeker data that the parent sends
 * as JSON, and it passes subscription state to the adapter. onViewCreated must create the adapter
 * before the collector that reads it starts.
 */
package io.invideo.muses.androidInVideo.feature.bottomnavigation

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentBottomNavigationBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.DialogParam
import io.invideo.muses.androidInvideo.requestPermission
import io.invideo.muses.androidInvideo.showNeverAskAgain
import io.invideo.shared.libs.pro.di.createProViewModel
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class BottomNavigationFragment : Fragment(R.layout.fragment_bottom_navigation), IFragment {

    /**
     * Bound to this fragment by registerNavigator in onViewCreated, and later used for the paywall
     * deep link.
     */
    private val navigator = Navigator()
    private val binding by viewBinding(FragmentBottomNavigationBinding::bind)

    /**
     * Stays zero until the parent sends its first seeker result, and only the seeker listener
     * writes it.
     */
    private var seekerTimePoint: Duration = Duration.ZERO
    private var maximumTimelineDuration: Duration = Duration.ZERO

    /**
     * The same never-ask-again handler is shared by the voice, media and overlay permission
     * requests.
     */
    private val neverAskPermissionAgain: () -> Unit = {
        showNeverAskAgain(DialogParam())
    }

    /**
     * Casts the RecyclerView's adapter on every access, so it only works after setupView has
     * assigned it and while the view exists; read earlier, the null adapter makes the cast throw.
     */
    internal val editToolsAdapter: EditToolsAdapter
        get() {
            return binding.editTools.adapter as EditToolsAdapter
        }

    /**
     * View Model for pro
     */
    internal val proViewModel: IProViewModel by viewModels { ProViewModelFactory() }

    /**
     * Ignores modelClass and always builds a pro view model, so the unchecked cast only holds when
     * IProViewModel is the type requested.
     */
    internal class ProViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return createProViewModel() as T
        }
    }

    /**
     * setupView must run before observeProStateFlow, because the collector calls editToolsAdapter
     * as soon as a state is emitted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupView()
        seekerResultListener()
        observeProStateFlow()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.editTools.adapter = EditToolsAdapter(
            onItemClicked = { editTool ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // When this is true the tool action is skipped, and the paywall opens with the
                    // tool's localized name as its source.
                    if (proViewModel.shouldShowProPopupAndMarkShown(editTool.isPro)) {
                        navigateToPaywall(getString(editTool.toolName))
                    } else {
                        onEditToolsClicked(editTool)
                    }
                }
            }
        )
        // Fills the adapter with the tool list; pro badges are updated later from the subscription
        // flow.
        editToolsAdapter.updateDataSet(editTools)
    }

    /**
     * Send tapped Tool name to parent timeline screen
     */
    @SuppressLint("InlinedApi")
    internal fun onEditToolsClicked(editTool: EditTool) {
        // Fired for every tap that reaches here, including tool types that fall to the else branch
        // and do nothing more.
        emitTimelineEditEvent()
        // Stickers, format, music, background and text post their result at once; voice, media and
        // overlay post it only from the onPermission callback.
        when (val toolType = editTool.toolType) {
            EditToolType.STICKERS -> setFragmentResult(toolType)
            EditToolType.FORMAT -> setFragmentResult(toolType)
            EditToolType.MUSIC -> setFragmentResult(toolType)
            EditToolType.VOICE -> {
                requestPermission(
                    permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE,
                            RECORD_AUDIO,
                            READ_PHONE_STATE
                        )
                    } else {
                        arrayOf(
                            READ_MEDIA_AUDIO,
                            RECORD_AUDIO,
                            READ_PHONE_STATE
                        )
                    },
                    onPermission = {
                        setFragmentResult(toolType)
                    },
                    onRationale = {
                        DialogParam(
                            message = R.string.rationale_voice_permission
                        )
                    },
                    onDenied = {
                        DialogParam(
                            message = R.string.rationale_voice_permission
                        )
                    },
                    onNeverAskAgain = neverAskPermissionAgain,
                )
            }

            EditToolType.BACKGROUND -> setFragmentResult(toolType)

            EditToolType.TEXT -> setFragmentResult(toolType)

            EditToolType.MEDIA -> {
                // Unlike voice, no onDenied dialog is passed here, only a rationale.
                requestPermission(
                    permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(READ_EXTERNAL_STORAGE)
                    } else {
                        arrayOf(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
                    },
                    onPermission = {
                        setFragmentResult(toolType)
                    },
                    onRationale = {
                        DialogParam(
                            message = R.string.rationale_storage_permission
                        )
                    },
                    onNeverAskAgain = neverAskPermissionAgain,
                )
            }

            EditToolType.OVERLAY -> {
                // Requests the same permission set and rationale as media.
                requestPermission(
                    permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(READ_EXTERNAL_STORAGE)
                    } else {
                        arrayOf(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
                    },
                    onPermission = {
                        setFragmentResult(toolType)
                    },
                    onRationale = {
                        DialogParam(
                            message = R.string.rationale_storage_permission
                        )
                    },
                    onNeverAskAgain = neverAskPermissionAgain,
                )
            }

            else -> Unit
        }
    }

    private fun setFragmentResult(toolType: EditToolType) {
        // Has no effect when there is no parent fragment. The payload is the enum constant's name,
        // so renaming a constant changes what the receiver gets.
        parentFragment?.setFragmentResult(
            requestKey = "requestBottomPanel",
            result = bundleOf("bundleBottomPanel" to toolType.name)
        )
    }

    /**
     * Store the seeker position and timeline length sent by the parent timeline screen
     */
    private fun seekerResultListener() {
        // Registered on the parent's fragment manager and tied to the view lifecycle, so it is
        // removed when the view is destroyed. A bundle without the data key is ignored.
        parentFragmentManager.setFragmentResultListener(
            "timelineSeekerRequest",
            viewLifecycleOwner
        ) { _, bundle ->
            bundle.getString("timelineSeekerData")?.let {
                // Malformed JSON makes decodeFromString throw a SerializationException inside the
                // listener.
                val seekerData = Json.decodeFromString(
                    deserializer = TimelineSeekModel.serializer(),
                    string = it
                )
                // Both values are read as seconds; for example, 90 becomes a Duration of 1m30s.
                seekerTimePoint = seekerData.seekerTimePoint.toDuration(DurationUnit.SECONDS)
                maximumTimelineDuration =
                    seekerData.maxTimelineDuration.toDuration(DurationUnit.SECONDS)
            }
        }
    }

    /**
     * Listen to user subscription status and update it on UI
     */
    private fun observeProStateFlow() {
        // The collection stops when the view lifecycle scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect { status ->
                val subscribed = status == ProViewModel.ViewState.Subscribed
                editToolsAdapter.updateUserProStatus(subscribed)
            }
        }
    }

    /**
     * Navigate to paywall with parameter of source from where paywall is being open
     */
    internal fun navigateToPaywall(source: String) {
        // The source string travels inside the subscription deep link, so the paywall can tell
        // which tool opened it.
        navigator.navigate(TimelineDeepLink.navigateToSubscription(source = source))
    }
}
