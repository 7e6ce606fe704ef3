/*
 * Hosts the timeline editing panel. It binds the timeline layout and builds a TimelineViewManager
 * around two view models. It pairs each feature's action delegate with a fragment-result helper,
 * so that text, media, audio, editor-graphics, voice-over and bottom-bar panels can change the
 * timeline. onViewCreated fixes the order: register the navigator, build the view manager, set up
 * the timeline and the remote-config flag, start observers, create delegates, and add result
 * listeners last. Each seeker move becomes time labels, a split status and a JSON seek model sent
 * to child and parent fragments, while export passes a pro check, a paywall dialog and, below
 * Android 13, a storage permission request.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.clipselection.IPropertyPanelHelper
import io.invideo.muses.androidInVideo.feature.timeline.clipselection.PropertyPanelHelper
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.delegates.AudioGfxActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.EditorGfxActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.GlobalBottomActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.MediaGfxActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.TextGfxActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.TimelineActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.VoiceOverActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.extensions.removeClipForSnapping
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getTimeInHHMMSS
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getFrameNumberForTime
import io.invideo.muses.androidInVideo.feature.timeline.helpers.AudioGFXFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.BottomPanelResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.ClipSelectionHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.EditorGfxFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.MediaGfxFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.TextGfxFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.TimelineActionsFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.TimelineEventsHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.TimelineTransactionHelper
import io.invideo.muses.androidInVideo.feature.timeline.helpers.VoiceOverFragmentResultHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.DialogParam
import io.invideo.muses.androidInvideo.requestPermission
import io.invideo.muses.androidInvideo.showNeverAskAgain
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.base.negativeButton
import io.invideo.muses.androidInvideo.core.ui.base.emitDismissEvent
import io.invideo.muses.androidInvideo.core.ui.base.setFragmentResultToChildAndParent
import io.invideo.muses.androidInvideo.core.ui.base.keepScreenOn
import io.invideo.muses.androidInvideo.core.ui.base.clearKeepScreenOnFlag
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.remoteconfigfeaturemanager.RemoteConfigFeatureManager
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.completionhandlers.registerCompletionHandlers
import io.invideo.shared.libs.editor.timeline.store.canSplitClip
import io.invideo.shared.libs.graphics.renderer.RendererSignals
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.pro.presentation.IProViewModel
import io.invideo.shared.libs.pro.presentation.ProViewModel
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Scale that getSeekerTimeText applies to the frame-number suffix of the seeker label, so the
 * suffix is drawn at 80% of the label's text size.
 */
const val RELATIVE_SIZE = 0.8f
private const val PAYWALL_TRIGGER_SOURCE_EXPORT = "Export"
const val GUIDELINE_ITEM_ID = "guideline_item"
/**
 * 2 × 60 × 1000 = 120 000 ms; onResume passes the literal 120_000L to keepScreenOn, which is the
 * same value.
 */
const val KEEP_SCREEN_ON_TIMEOUT_MS = 2 * 60 * 1000L // 2 minutes

/**
 * Compared with the view tag of the top fragment in the parent fragment manager to tell whether
 * the voice-over panel is showing.
 */
private const val VOICE_OVER_FRAGMENT = "voiceOverFragment"

/**
 * Fragment implementing IFragment whose view comes from timeline_panel_layout; every lateinit
 * collaborator below is assigned during onViewCreated and must not be read before it runs.
 */
class TimelinePanelFragment : Fragment(R.layout.timeline_panel_layout), IFragment {

    /**
     * Resolved from the fragment's view by the viewBinding delegate, so it is usable only while
     * that view exists.
     */
    internal val binding: TimelinePanelLayoutBinding by viewBinding(TimelinePanelLayoutBinding::bind)
    /**
     * Created first, in setupViewManager; the timeline setup, the voice-over and bottom-bar
     * delegates, the transaction helper and both clip-selection helpers all receive this instance.
     */
    internal lateinit var timelineViewManager: TimelineViewManager
    /**
     * Assigned in observeTimelineTransaction just before the transaction flow starts being
     * collected.
     */
    internal lateinit var timelineTransactionHelper: TimelineTransactionHelper
    /**
     * Assigned in observeTimelineEvents with ack bar, preview and snack bar callbacks, before
     * eventsFlow is collected.
     */
    internal lateinit var timelineEventsHelper: TimelineEventsHelper
    lateinit var timelineActionsFragmentResultHelper: TimelineActionsFragmentResultHelper
    private lateinit var voiceOverActionDelegate: VoiceOverActionDelegate
    private lateinit var voiceOverFragmentResultHelper: VoiceOverFragmentResultHelper
    private lateinit var audioGfxDelegate: AudioGfxActionDelegate
    private lateinit var audioGfxFragmentResultHelper: AudioGFXFragmentResultHelper
    private lateinit var editorGfxActionDelegate: EditorGfxActionDelegate
    private lateinit var editorGfxFragmentResultHelper: EditorGfxFragmentResultHelper
    private lateinit var textGfxActionDelegate: TextGfxActionDelegate
    private lateinit var textGFXFragmentResultHelper: TextGfxFragmentResultHelper
    private lateinit var mediaGfxActionDelegate: MediaGfxActionDelegate
    private lateinit var mediaGFXFragmentResultHelper: MediaGfxFragmentResultHelper
    /**
     * Assigned in observeClipSelection, after the view manager already exists, which is why the
     * view manager's highlightClip callback checks isInitialized before using it.
     */
    internal lateinit var clipSelectionHelper: IPropertyPanelHelper
    private lateinit var timelineActionDelegate: TimelineActionDelegate
    private lateinit var bottomPanelActionDelegate: GlobalBottomActionDelegate
    private lateinit var bottomPanelResultHelper: BottomPanelResultHelper
    /**
     * Built in initializeRemoteConfig from the host activity.
     */
    private lateinit var remoteConfigManager: RemoteConfigFeatureManager
    /**
     * Bound to this fragment by registerNavigator at the start of onViewCreated; every navigator
     * lambda handed to helpers calls navigateTo, which forwards here, and the paywall subscribe
     * listener uses it too.
     */
    internal val navigator: Navigator = Navigator()
    /**
     * Taken from the shared timeline DI module and passed to the view manager and to the timeline,
     * text and media delegates.
     */
    private val timelineTelemetry: TimelineTelemetry = io.invideo.shared.features.timeline.di.timelineTelemetry
    /**
     * Fragment-scoped ProViewModel exposed only through IProViewModel; checkProAndExport calls
     * isUserPro on it and observeProStateFlow collects its viewStateFlow.
     */
    internal val proViewModel: IProViewModel by viewModels<ProViewModel> { ProViewModelFactoryProvider() }
    /**
     * Created lazily on first access; requireArguments() throws IllegalStateException when the
     * fragment has no arguments, and requireNotNull throws IllegalArgumentException when
     * "projectId" or "timelineId" is missing.
     */
    internal val timelineViewModel: TimelineViewModel by viewModels {
        TimelineViewModelFactory(
            requireNotNull(requireArguments().getString("projectId")),
            requireNotNull(requireArguments().getString("timelineId"))
        )
    }
    /**
     * Built from the frame_size dimension in pixels and the screen width in pixels; like the other
     * view models it is scoped to this fragment, so it outlives configuration changes.
     */
    internal val timelinePanelViewModel: TimelinePanelViewModel by viewModels {
        TimelinePanelViewModelFactory(
            requireContext().resources.getDimensionPixelSize(R.dimen.frame_size),
            requireContext().resources.displayMetrics.widthPixels
        )
    }

    /**
     * The order matters. setupView needs timelineViewManager. setupView stores the remote-config
     * flag before setUpObservers reads isPanelUsingStateManagement to choose the clip-selection
     * helper. Result listeners are added only after the result helpers they forward to have been
     * assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerNavigator()
        setupViewManager()
        setupView()
        setUpObservers()
        setUpDelegates()
        addActionListeners()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    private fun navigateTo(navigateTo: NavigateTo) {
        navigator.navigate(navigateTo)
    }

    /**
     * Gives the view manager callbacks rather than the fragment itself, so it can navigate,
     * dismiss panels, ask about voice-over state, emit split status and start export through this
     * class.
     */
    private fun setupViewManager() {
        // In dismissAllPanels, when this fragment is not the last fragment in the parent manager,
        // another fragment is on top, so the nav back stack is popped once before the dismiss
        // event is emitted; exportPermission launches in the view scope because checkProAndExport
        // suspends.
        timelineViewManager = TimelineViewManager(
            context = requireContext(),
            timelineTelemetry = timelineTelemetry,
            binding = binding,
            timelineViewModel = timelineViewModel,
            timelinePanelViewModel = timelinePanelViewModel,
            navigator = { navigateTo(it) },
            emitDismissStateToReisizePanel = { emitDismissStateToResizePanel() },
            highlightClip = {
                if (::clipSelectionHelper.isInitialized) clipSelectionHelper.highlightClip(it)
            },
            glViewRenderSignalsInitiated = { onGlViewRenderSignalsInitiated(it) },
            dismissAllPanels = {
                if (parentFragmentManager.fragments.last() != this) findNavController().popBackStack()
                emitDismissEvent()
            },
            emitDismissVOPanel = { dismissPanelOfVO() },
            isVoiceOverPanelOpen = { isVoiceOverPanelOpen() },
            emitSplitStatus = { clipId -> emitSplitStatus(clipId) },
            clearFragmentResult = { parentFragmentManager.clearFragmentResult(it) },
            // Export asks for the pro check first, then the storage permission.
            exportPermission = { onExport -> viewLifecycleOwner.lifecycleScope.launch { checkProAndExport(onExport) } },
            args = requireArguments()
        )
    }

    /**
     * Shown by checkProAndExport when isProStateFlow is true but isUserPro returns false;
     * Subscribe navigates to the subscription deep link and Cancel runs a no-op listener.
     */
    internal fun showPaywallAlertDialog() {
        requireContext().alert {
            setTitle(getString(R.string.project_has_pro_feature))
            setMessage(getString(R.string.subscribe_to_unblock))
            positiveButton(getString(R.string.subscribe_now), TimelinePanelPaywallSubscribeListener(this@TimelinePanelFragment))
            negativeButton(getString(io.invideo.muses.androidInvideo.core.ui.R.string.cancel_proper_case), TimelinePanelPaywallDismissListener)
        }
    }

    /**
     * Passed as the never-ask-again handler of the storage request; DialogParam() is used with its
     * defaults.
     */
    private val neverAskPermissionAgain: () -> Unit = {
        showNeverAskAgain(DialogParam())
    }

    /**
     * From API 33 up the callback runs at once; below that, onPermission runs only from the grant
     * callback, and the empty onDenied lambda ends the export flow with no message.
     */
    internal fun exportPermission(onPermission: () -> Unit) {
        // Storage permissions are only requested below API 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onPermission()
        } else {
            requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), onPermission = {
                    onPermission()
                }, onDenied = {}, onNeverAskAgain = neverAskPermissionAgain
            )
        }
    }

    /**
     * True only when the parent manager's top fragment has a view tagged VOICE_OVER_FRAGMENT; the
     * empty check keeps last() from throwing NoSuchElementException.
     */
    private fun isVoiceOverPanelOpen(): Boolean {
        if(parentFragmentManager.fragments.isEmpty()) return false
        return parentFragmentManager.fragments.last().requireView().tag == VOICE_OVER_FRAGMENT
    }

    override fun setupView() {
        setUpTimeline()
        initializeRemoteConfig()
    }

    private fun initializeRemoteConfig() {
        remoteConfigManager = RemoteConfigFeatureManager(requireActivity())
        getStateManagementExperimentFlag()
    }

    /**
     * Reads the state-management experiment flag each time the view is created and stores it on
     * timelinePanelViewModel; initializeIPropertyPanel runs afterwards and branches on
     * isPanelUsingStateManagement.
     */
    private fun getStateManagementExperimentFlag(){
        val isStateManagementExperimentEnabled = remoteConfigManager.fetchStateManagementExperimentFlag()
        timelinePanelViewModel.setStateManagementExperimentFlag(isStateManagementExperimentEnabled)
    }

    /**
     * registerCompletionHandlers runs before any collector starts; every observer and collector
     * started here is tied to viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun setUpObservers() {
        timelineViewModel.registerCompletionHandlers()
        observeTimelineTransaction()
        registerObservers()
        observeTimelineEvents()
        observeClipSelection()
        observeUndoRedoStateFlow()
        observeProStateFlow()
    }

    private fun registerObservers() {
        registerGlViewObserver()
        registerCurrentSeekerPositionObserver()
        registerFrameDurationObserver()
    }

    private fun setUpTimeline() {
        timelineViewManager.setUpTimeline(frameSize = timelinePanelViewModel.currentFrameSize)
    }

    /**
     * Pairs each feature delegate with the result helper that decodes that feature's fragment
     * results; delegates get the view models and, where needed, the view manager, navigation or UI
     * callbacks.
     */
    private fun setUpDelegates() {
        timelineActionDelegate = TimelineActionDelegate(
            timelineTelemetry = timelineTelemetry,
            timelineViewModel = timelineViewModel,
            timelinePanelViewModel = timelinePanelViewModel
        )
        // Timeline action results can also stop the preview through the supplied callback.
        timelineActionsFragmentResultHelper = TimelineActionsFragmentResultHelper(
            timelineActionDelegate = timelineActionDelegate,
            stopTimelinePreview = { timelineViewManager.stopPreview() })
        audioGfxDelegate = AudioGfxActionDelegate(timelineViewModel = timelineViewModel)
        audioGfxFragmentResultHelper =
            AudioGFXFragmentResultHelper(audioGfxActionDelegate = audioGfxDelegate)
        editorGfxActionDelegate =
            EditorGfxActionDelegate(timelineViewModel = timelineViewModel) { navigateTo(it) }
        editorGfxFragmentResultHelper = EditorGfxFragmentResultHelper(editorGfxActionDelegate)
        textGfxActionDelegate =
            TextGfxActionDelegate(telemetry = timelineTelemetry, timelineViewModel = timelineViewModel)
        textGFXFragmentResultHelper = TextGfxFragmentResultHelper(textGfxActionDelegate)
        mediaGfxActionDelegate = MediaGfxActionDelegate(timelineViewModel, timelineTelemetry)
        mediaGFXFragmentResultHelper = MediaGfxFragmentResultHelper(mediaGfxActionDelegate)
        // The voice-over delegate scrolls the timeline through the view manager and ends a
        // recording via endVoiceOverAfterTimeline in the view scope; the lambda receives
        // (sourceDuration, durationInMs, path) but passes path first.
        voiceOverActionDelegate = VoiceOverActionDelegate(
            timelineViewModel = timelineViewModel,
            timelinePanelViewModel = timelinePanelViewModel,
            timelineViewManager = timelineViewManager,
            scrollPanelForTs = { timelineViewManager.scrollTimelinePanelForVO(it) },
            scrollToTimeStamp = { timelineViewManager.scrollTimelinePanelToGivenTimeStamp(it) },
            endVoiceOver = { sourceDuration, durationInMs, path ->
                viewLifecycleOwner.lifecycleScope.launch {
                    endVoiceOverAfterTimeline(this@TimelinePanelFragment, path, sourceDuration, durationInMs)
                }
            },
            navigator = { navigateTo(it) }
        )
        // Errors from voice-over results are shown in the ack bar.
        voiceOverFragmentResultHelper = VoiceOverFragmentResultHelper(
            voiceOverActionDelegate = voiceOverActionDelegate,
            showErrorMessage = { message ->
                binding.ackBar.show(message)
            }
        )
        bottomPanelActionDelegate = GlobalBottomActionDelegate(
            timelineViewModel = timelineViewModel,
            timelinePanelViewModel = timelinePanelViewModel,
            timelineViewManager = timelineViewManager,
            navigator = { navigateTo(it) }
        )

        // clearFragmentResult here is the fragment KTX extension, which clears the result for that
        // key in parentFragmentManager.
        bottomPanelResultHelper = BottomPanelResultHelper(
            bottomActionDelegate = bottomPanelActionDelegate,
            timelineViewManager = timelineViewManager,
            clearFragmentResult = { clearFragmentResult(it) })
    }

    private fun showNoSpaceMessage(errorMessage: Int) {
        binding.ackBar.show(
            String.format(
                getString(R.string.no_space_to_add),
                getString(errorMessage)
            )
        )
    }

    /**
     * Forwards every GL playback progress value to the view manager; progress!! throws if the
     * LiveData ever holds null.
     */
    private fun registerGlViewObserver() {
        binding.glView.currentTimelineProgress.observe(viewLifecycleOwner) { progress ->
            timelineViewManager.onGlViewProgress(progress!!)
        }
    }

    /**
     * On each seeker update, once the timeline is initialized, this refreshes both time labels,
     * emits split status, broadcasts the seek model, pauses playback at the end and rebuilds snap
     * points.
     */
    private fun registerCurrentSeekerPositionObserver() {
        timelinePanelViewModel.currentSeekerPosition.observe(viewLifecycleOwner) { position ->
            if (timelinePanelViewModel.isTimelineInitialized()) {
                // Read once here so that the split status and the snap filtering use the same
                // selection.
                val selectedClip = timelineViewModel.selectedClipIdFlow.value
                // Timeline length in seconds, e.g. a 90 s timeline gives 90.0; it clamps the
                // seeker label and fills the total label.
                val duration = timelinePanelViewModel.arrangedTimeline.duration.toDouble(DurationUnit.SECONDS)
                binding.seekerTime.text = getSeekerTimeText(
                    seekerTime = position!!, maxDuration = duration
                )
                binding.totalTime.text = getTotalTimeText(maxDuration = duration)
                emitSplitStatus(selectedClip)
                emitTimelineSeekerResult(
                    updateTimeStamp = position, maxDuration = duration
                )

                // Turns playback off once the seeker reaches the end, so the play state matches
                // the stopped seeker.
                if (timelinePanelViewModel.isSeekerReachEnd()) {
                    timelineViewManager.updatePlayState(play = false)
                }
                // Snap points are recomputed on every seeker move from the arranged layers after
                // removeClipForSnapping is applied with the selected clip.
                val snappedLayers = timelinePanelViewModel.arrangedTimeline.layers.removeClipForSnapping(selectedClip)
                timelinePanelViewModel.updateSnapPoints(snappedLayers)
            }
        }
        // Also refreshes the total label whenever the duration flow emits, even if the seeker does
        // not move.
        viewLifecycleOwner.lifecycleScope.launch {
            timelinePanelViewModel.timelineDurationStateFlow.collect {
                binding.totalTime.text = getTotalTimeText(maxDuration = it.toDouble(DurationUnit.SECONDS))
            }
        }
    }

    /**
     * Sends a JSON-encoded TimelineSeekModel under "timelineSeekerData", with request key
     * "timelineSeekerRequest", to child and parent fragments. isSplitEnable comes from this
     * class's canSplitClip, so with no selection it is false and selectedClipId is null.
     */
    private fun emitTimelineSeekerResult(updateTimeStamp: Double, maxDuration: Double) {
        val selectedClipIdentifier = timelineViewModel.selectedClipIdFlow.value
        setFragmentResultToChildAndParent(
            key = "timelineSeekerRequest",
            bundle = bundleOf(
                "timelineSeekerData" to Json.encodeToString(
                    TimelineSeekModel.serializer(),
                    TimelineSeekModel(
                        seekerTimePoint = updateTimeStamp,
                        maxTimelineDuration = maxDuration,
                        isSplitEnable = canSplitClip(selectedClipIdentifier),
                        selectedClipId = selectedClipIdentifier?.value
                    )
                )
            )
        )
    }

    /**
     * Clamps the time to maxDuration, formats it, then appends a dot and the frame number. The
     * colour span covers only the formatted time and the size span starts one past it, so the dot
     * gets neither. For a 5-character time and a 2-digit frame the text is 8 characters long,
     * white covers 0 to 5 and the 0.8 size covers 6 to 8.
     */
    internal fun getSeekerTimeText(seekerTime: Double, maxDuration: Double): SpannableString {
        val timeInSeconds = minOf(seekerTime, maxDuration)
        val formattedTime = timeInSeconds.getTimeInHHMMSS(requireContext())
        val formattedTimeWithFrames = "$formattedTime.${minOf(seekerTime, maxDuration).getFrameNumberForTime()}"
        return SpannableString(formattedTimeWithFrames).apply {
            setSpan(
                RelativeSizeSpan(RELATIVE_SIZE),
                formattedTime.length + 1,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.WHITE),
                0,
                formattedTime.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Puts the formatted duration into the max_duration_text format string.
     */
    internal fun getTotalTimeText(maxDuration: Double): String {
        val formattedMaxTime = maxDuration.getTimeInHHMMSS(requireContext())
        return String.format(getString(R.string.max_duration_text), formattedMaxTime)
    }

    /**
     * Each new frame duration rescales the layer views and becomes the snap threshold, so a value
     * of 2 gives a 2 s threshold; frameDuration!! throws on null.
     */
    private fun registerFrameDurationObserver() {
        timelinePanelViewModel.frameDuration
            .observe(viewLifecycleOwner) { frameDuration ->
                timelineViewManager.scaleLayers(frameDuration!!)
                timelinePanelViewModel.setSnapThreshold(frameDuration.toDouble().seconds)
            }
    }

    /**
     * Tells the resize panel, through the parent fragment manager, to dismiss.
     */
    private fun emitDismissStateToResizePanel() {
        parentFragmentManager.setFragmentResult(
            "dismissResizePanelRequest", bundleOf("dismissResizePanelBundle" to true)
        )
    }

    /**
     * Starts three collectors, each in its own view-scoped coroutine, because a suspending
     * collection would keep the next one from starting if they shared a coroutine; all three end
     * with the view.
     */
    private fun onGlViewRenderSignalsInitiated(rendererSignals: RendererSignals) {
        viewLifecycleOwner.lifecycleScope.launch {
            rendererSignals.run {
                collectRenderSignals(this@TimelinePanelFragment)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            rendererSignals.run {
                collectRenderSignalsOnStart()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            rendererSignals.run {
                collectRenderSignalsOnStop(this@TimelinePanelFragment)
            }
        }
    }

    /**
     * Every listener pauses playback before forwarding its bundle, except the voice-over one.
     */
    private fun addActionListeners() {
        timelineActionListener()
        backgroundPanelUpdatesListeners()
        textResultListeners()
        setAudioGfxResultListeners()
        mediaGfxResultListeners()
        setVoiceOverFragmentResult()
        setBottomNavigationListener()
    }

    private fun setBottomNavigationListener() {
        // The KTX setFragmentResultListener registers on parentFragmentManager with the fragment
        // itself, not its view, as lifecycle owner.
        setFragmentResultListener("requestBottomPanel") { _, bundle ->
            timelineViewManager.updatePlayState(play = false)
            bottomPanelResultHelper.onResultReceived(bundle)
        }
    }

    private fun timelineActionListener() {
        setFragmentResultListener("timelineActionRequestKey") { _, bundle ->
            timelineViewManager.updatePlayState(play = false)
            timelineActionsFragmentResultHelper.onResultReceived(bundle)
        }
    }

    private fun backgroundPanelUpdatesListeners() {
        setFragmentResultListener("editorGfxRequestKey") { _, bundle ->
            timelineViewManager.updatePlayState(false)
            editorGfxFragmentResultHelper.onResultReceived(bundle)
        }
    }

    private fun textResultListeners() {
        setFragmentResultListener("textGfxRequestKey") { _, bundle ->
            timelineViewManager.updatePlayState(false)
            textGFXFragmentResultHelper.onResultReceived(bundle)
        }
    }

    private fun setAudioGfxResultListeners() {
        // Unlike the listeners registered through the KTX helper, this one is bound to
        // viewLifecycleOwner, so it is removed when the view is destroyed.
        parentFragmentManager.setFragmentResultListener(
            "audioGfxRequestKey",
            viewLifecycleOwner
        ) { _, bundle ->
            timelineViewManager.updatePlayState(play = false)
            audioGfxFragmentResultHelper.onResultReceived(bundle)
        }
    }

    private fun mediaGfxResultListeners() {
        // Bound to the view lifecycle in the same way as the audio listener.
        parentFragmentManager.setFragmentResultListener(
            "mediaGfxRequest",
            viewLifecycleOwner
        ) { _, bundle ->
            timelineViewManager.updatePlayState(play = false)
            mediaGFXFragmentResultHelper.onResultReceived(bundle)
        }
    }

    private fun setVoiceOverFragmentResult() {
        // Voice-over results go straight to the helper without pausing playback.
        setFragmentResultListener("requestForVO") { _, bundle ->
            voiceOverFragmentResultHelper.onResultReceived(bundle)
        }
    }

    /**
     * Creates the helper first, then collects timelineTransactionStateFlow in the view scope with
     * a collector that receives this fragment.
     */
    private fun observeTimelineTransaction() {
        timelineTransactionHelper = TimelineTransactionHelper(
            timelinePanelViewModel = timelinePanelViewModel,
            timelineViewModel = timelineViewModel,
            timelineViewManager = timelineViewManager
        )
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.timelineTransactionStateFlow.collect(TimelineTransactionCollector(this@TimelinePanelFragment))
        }
    }

    private fun observeTimelineEvents() {
        timelineEventsHelper = TimelineEventsHelper(
            context = requireContext(),
            showAckBar = { binding.ackBar.show(it) },
            showPreview = {
                timelineViewManager.showTimelinePreview(
                    event = it,
                    lifecycleScope = viewLifecycleOwner.lifecycleScope
                )
            },
            showSnackBar = { timelineViewManager.showAckBar(message = it) }
        )
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.eventsFlow.collect(TimelineEventsCollector(this@TimelinePanelFragment))
        }
    }

    /**
     * Returns early on null; otherwise checks the split at the current seeker time, or 0 s when
     * the position is unset, and posts the result with the clip id to the parent under
     * splitUpdateStatusRequestKey.
     */
    internal fun emitSplitStatus(updatedIdentifier: Identifier?) {
        updatedIdentifier ?: return
        val result = timelinePanelViewModel.arrangedTimeline.canSplitClip(
            clipId = updatedIdentifier,
            seekerTime = (timelinePanelViewModel.currentSeekerPosition.value
                ?: 0.0).seconds
        )
        parentFragmentManager.setFragmentResult(
            "splitUpdateStatusRequestKey", bundleOf(
                "splitUpdateStatusBundleKey" to result, "splitClipId" to updatedIdentifier.value
            )
        )
    }


    /**
     * initializeIPropertyPanel runs first, so clipSelectionHelper exists before the selection
     * collectors start; clip selection and transition selection are collected in separate
     * coroutines.
     */
    private fun observeClipSelection() {
        initializeIPropertyPanel()
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.selectedClipIdFlow.collect(ClipSelectionCollector(this@TimelinePanelFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.selectedTransitionClipIdFlow.collect(TransitionClipSelectionCollector(this@TimelinePanelFragment))
        }
        observeEditorPanelState()
    }

    private fun initializeIPropertyPanel() {
        // Uses the state-management variant when isPanelUsingStateManagement is true; both
        // variants get the same arguments.
        clipSelectionHelper = if(timelinePanelViewModel.isPanelUsingStateManagement) {
            PropertyPanelHelper(
                context = requireContext(),
                timelineViewModel = timelineViewModel,
                timelinePanelViewModel = timelinePanelViewModel,
                timelineViewManager = timelineViewManager,
                navigator = { navigateTo(it) },
                isSplitEnable = { this.canSplitClip(it) }
            )
        }
        else{
            ClipSelectionHelper(
                context = requireContext(),
                timelineViewModel = timelineViewModel,
                timelinePanelViewModel = timelinePanelViewModel,
                timelineViewManager = timelineViewManager,
                navigator = { navigateTo(it) },
                isSplitEnable = { this.canSplitClip(it) }
            )
        }
    }

    private fun observeEditorPanelState() {
        viewLifecycleOwner.lifecycleScope.launch {
            timelinePanelViewModel.editorStateFlow.collect(EditorPanelStateCollector(this@TimelinePanelFragment))
        }
    }

    /**
     * Same check as emitSplitStatus but it returns the result; a null id gives false. It feeds
     * isSplitEnable for both panel helpers and for the seek model.
     */
    private fun canSplitClip(clipIdentifier: Identifier?): Boolean {
        val updatedIdentifier = clipIdentifier ?: return false
        return timelinePanelViewModel.arrangedTimeline.canSplitClip(
            clipId = updatedIdentifier,
            seekerTime = (timelinePanelViewModel.currentSeekerPosition.value ?: 0.0).seconds
        )
    }

    /**
     * Stops the preview and unloads the GL view before super.onStop(); onStart sets the canvas up
     * again, so every start and stop pairs setup with teardown.
     */
    override fun onStop() {
        timelineViewManager.stopPreview()
        timelineViewManager.unloadGlView()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timelineViewManager.disposeThumbnailers()
    }

    override fun onStart() {
        super.onStart()
        timelineViewManager.setUpCanvas()
    }

    /**
     * Collects undo/redo state in the view scope with a collector that receives this fragment.
     */
    private fun observeUndoRedoStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.undoRedoStateFlow.collect(UndoRedoStateCollector(this@TimelinePanelFragment))
        }
    }

    /**
     * Posts DISMISS_PANEL under requestVoPanel to the parent manager so the voice-over panel
     * closes.
     */
    private fun dismissPanelOfVO() {
        parentFragmentManager.setFragmentResult(
            "requestVoPanel", bundleOf("dismissPanel" to "DISMISS_PANEL")
        )
    }

    /**
     * keepScreenOn is launched in the fragment's lifecycleScope, not the view's; onPause clears
     * the flag again.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            keepScreenOn(120_000L)
        }
    }

    override fun onPause() {
        clearKeepScreenOnFlag()
        super.onPause()
    }

    /**
     * isProStateFlow is collected by ProMarkerVisibilityCollector and the pro view model's
     * viewStateFlow by ProStateCollector, each in its own view-scoped coroutine.
     */
    private fun observeProStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            timelineViewModel.isProStateFlow.collect(ProMarkerVisibilityCollector(this@TimelinePanelFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            proViewModel.viewStateFlow.collect(ProStateCollector(this@TimelinePanelFragment))
        }
    }
}
