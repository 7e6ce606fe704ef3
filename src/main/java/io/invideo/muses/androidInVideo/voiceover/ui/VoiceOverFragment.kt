/*
 * Runs a bottom-sheet voice-over recorder: a tap starts a three-second countdown, and when it
 * finishes, VoiceOverController records audio while progress, start, stop, discard and error
 * events go to the parent fragment manager under the "requestForVO" key. Control moves through two
 * ViewModel flows. The countdown timer writes timerViewStateFlow, and its collector starts
 * recording on OnFinish. The controller's progress callback writes voiceOverStateFlow, and that
 * collector forwards each state as a fragment result. The ViewModel also holds the current
 * audioNode, which the progress callback, stop, and discard paths all read. countDownStart
 * publishes VoiceOverState.Initial before the timer runs, so the collector has built a controller
 * before startVoiceOver uses it; phone calls, sheet cancel and pause end an active recording as a
 * discard.
 */
package io.invideo.muses.androidInvideo.voiceover.ui

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInvideo.core.ui.base.BaseBottomSheetDialogFragment
import io.invideo.muses.androidInvideo.core.ui.base.alert
import io.invideo.muses.androidInvideo.core.ui.base.emitTimelineEditEvent
import io.invideo.muses.androidInvideo.core.ui.base.positiveButton
import io.invideo.muses.androidInvideo.core.ui.broadcastreceiver.CallStateReceiver
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.voiceover.R
import io.invideo.muses.androidInvideo.voiceover.VoiceOverState
import io.invideo.muses.androidInvideo.voiceover.databinding.FragmentVoiceOverBinding
import io.invideo.muses.androidInvideo.voiceover.ui.VoiceOverViewModel.CountDownTimerViewState
import io.invideo.muses.androidInvideo.voiceover.util.getFilePath
import io.invideo.muses.androidInvideo.voiceover.util.isCallingMode
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.media.exporter.VoiceOverController
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import io.invideo.shared.libs.timelineinteraction.data.decodeStringToTimelineSeekModel
import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.launch
import io.invideo.muses.androidInvideo.core.ui.R as CoreR

/**
 * The sheet lets touches reach the activity while idle; updateRecordingTag turns this off once a
 * countdown or recording begins.
 */
class VoiceOverFragment : BaseBottomSheetDialogFragment() {

    /**
     * Binds to the view inflated in onCreateView, so it is only usable between onViewCreated and
     * view destruction.
     */
    private val binding by viewBinding(
        viewBindingFactory = FragmentVoiceOverBinding::bind
    )

    /**
     * Holds the state shared by every step: the timer flow, the voice-over flow, the audio config
     * and the in-progress audioNode.
     */
    private val voiceOverViewModel by viewModels<VoiceOverViewModel> {
        VoiceOverViewModelFactory()
    }
    /**
     * Comes from the fragment arguments and is replaced whenever a "timelineSeekerRequest" result
     * arrives; its seekerTimePoint, in seconds, sets where a new recording starts and is the
     * discard fallback.
     */
    private var timelineSeekModel: TimelineSeekModel? = null

    /**
     * Non-null once any countdown has started; the reference is kept after cancel or finish, so
     * onStop may cancel an already finished timer.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Called on each phone-state broadcast while registered, which is between onStart and onStop.
     */
    private val callStateReceiver = CallStateReceiver {
        onCallReceive()
    }
    /**
     * Rebuilt on every VoiceOverState.Initial, so each countdown gets a fresh controller; before
     * the first one it is null and the ?. calls do nothing.
     */
    private var voiceOverController: VoiceOverController? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_voice_over, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    /**
     * Acts only while the countdown is ticking or a recording is starting or running. A ticking
     * countdown is cancelled without touching the controller; otherwise capture is stopped. Both
     * cases end in a blocking discard.
     */
    private fun onCallReceive() {
        if (voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.InProgress
            || voiceOverViewModel.timerViewStateFlow.value is CountDownTimerViewState.OnTick
            || voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.StartRecording
        ) {
            if (voiceOverViewModel.timerViewStateFlow.value is CountDownTimerViewState.OnTick) {
                cancelCountDownTimer()
            } else {
                stopRecording()
            }
            emitDiscardState()
        }
    }

    /**
     * Only a recording already reporting progress is stopped and discarded before the dialog
     * closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (
            voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.InProgress
        ) {
            stopRecording()
            emitDiscardState()
        }
        super.onCancel(dialog)
    }

    override fun getTheme() = CoreR.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme

    /**
     * requireArguments throws if the fragment was created without arguments; listeners and
     * collectors are wired after the seek model is decoded.
     */
    private fun setupView() {
        timelineSeekModel = decodeStringToTimelineSeekModel(
            requireArguments().getString(KEY_TIMELINE_SEEK_MODEL)
        )
        binding.imgBack.setOnClickListener {
            dismiss()
        }
        tapAndRecord()
        observeCountDownTimerStateFlow()
        observeVoiceOverStateFlow()
        seekerResultListener()
        dismissPanelListeners()
    }

    override fun shouldPassTouchToActivity() = true

    /**
     * Asks the host to show its bottom panel again before closing, so the back button and a
     * DISMISS_PANEL request both restore it.
     */
    override fun dismiss() {
        parentFragmentManager
            .setFragmentResult(
                "requestBottomPanel",
                bundleOf(
                    "bundleBottomPanel" to "updatePanelVisibility",
                    "visibilityBottomPanel" to true
                )
            )
        super.dismiss()
    }

    /**
     * Collects for as long as the view lifecycle scope is active and turns each voice-over state
     * into a UI change or fragment result.
     */
    private fun observeVoiceOverStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            voiceOverViewModel.voiceOverStateFlow.collect {
                when (it) {
                    is VoiceOverState.Initial -> {
                        // A new controller per attempt keeps state from a previous recording out
                        // of the next one.
                        voiceOverController = VoiceOverController(AppDispatchers())
                    }

                    is VoiceOverState.InProgress -> {
                        emitProgressVoState(it.updateTimeStamp)
                    }
                    is VoiceOverState.StartRecording -> {
                        emitStartVoState(it.path)
                    }
                    is VoiceOverState.StopRecording -> {
                        // Shows the back button again, since the countdown hid it.
                        binding.imgBack.isVisible = true
                        emitStopVoState()
                    }
                    is VoiceOverState.DiscardRecording -> {
                        binding.imgBack.isVisible = true
                        // The too-short path passes false because it reports its own error instead
                        // of this alert.
                        if (it.isAlertBlocking) {
                            discardVOAlertMessage()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Shows a single-button alert whose button does nothing beyond closing it.
     */
    private fun discardVOAlertMessage() {
        requireContext().alert {
            setTitle(getString(CoreR.string.general_error_message))
            setMessage(getString(CoreR.string.discard_voice_over_message))
            positiveButton(getString(CoreR.string.done)) { }
        }
    }

    private fun observeCountDownTimerStateFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            voiceOverViewModel.timerViewStateFlow.collect {
                when (it) {
                    is VoiceOverViewModel.CountDownTimerViewState.Initial -> {
                        with(binding.voiceRecordingContainer) {
                            startRecording.isVisible = false
                            countDown.isVisible = true
                        }
                        binding.imgBack.isVisible = false
                    }
                    is VoiceOverViewModel.CountDownTimerViewState.OnTick -> {
                        binding.voiceRecordingContainer.countDown
                            .text = it.timer.toString()
                    }
                    is VoiceOverViewModel.CountDownTimerViewState.OnFinish -> {
                        // Brings back the record button in its selected look, then begins capture.
                        with(binding.voiceRecordingContainer) {
                            startRecording.isVisible = true
                            startRecording.isSelected = true
                            countDown.isVisible = false
                        }
                        startVoiceOver()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * The view tag records whether a session is active; a missing tag counts as not started, so
     * the first tap always begins the countdown.
     */
    private fun tapAndRecord() {
        binding.voiceRecordingContainer.startRecording.setOnClickListener {
            if (it.tag != RECORD_START) countDownStart() else emitStopRecordingState()
        }
    }

    private fun countDownStart() {
        // Refuses to start during a call and reports the reason as an ERROR result.
        if (requireContext().isCallingMode()) {
            val errorMessage = getString(CoreR.string.call_incoming_error)
            emitErrorState(errorMessage)
            return
        }
        emitTimelineEditEvent()
        // Set before the timer starts, so the next tap on the record button stops the session.
        updateRecordingTag(RECORD_START)
        voiceOverViewModel.updateVoiceOverStateFlow(VoiceOverState.Initial)
        voiceOverViewModel.updateTimerStateFlow(CountDownTimerViewState.Initial)
        // Runs for 3,000 ms with 1,000 ms ticks; for example, 1,990 ms left gives 1 + 1 = 2 on
        // screen. OnFinish reaches the timer collector, which calls startVoiceOver.
        countDownTimer =
            object : CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shown seconds are rounded up, so the countdown reads 3, 2, 1
                    val timer = (millisUntilFinished / 1000) + 1
                    voiceOverViewModel.updateTimerStateFlow(CountDownTimerViewState.OnTick(timer))
                }

                override fun onFinish() {
                    voiceOverViewModel.updateTimerStateFlow(CountDownTimerViewState.OnFinish)
                }
            }.start()
    }

    /**
     * Builds a node with a new identifier, starts the controller writing to the node's local path,
     * then stores the node in the ViewModel and publishes StartRecording.
     */
    private fun startVoiceOver() {
        val voNode = createAudioNode()
        viewLifecycleOwner.lifecycleScope.launch {
            voiceOverController?.start(
                voNode.resourcePath.value,
                voiceOverViewModel.audioConfig,
                { status -> Log.i(this.javaClass.simpleName, "status $status") },
                { endTimePoint ->
                    val endTimePointFromStartTimePoint = endTimePoint.microseconds +
                        (voiceOverViewModel.audioNode?.startTimePoint ?: Duration.ZERO)
                    // Progress that arrives after a stop or discard has changed the state is
                    // ignored. Example: seeker at 5 s and a report of 2,000,000 µs give a timeline
                    // end of 7 s and a node duration of 2 s.
                    if (voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.StartRecording ||
                        voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.InProgress
                    ) {
                        handleProgressOfVoiceOverController(
                            endTimePointFromStartTimePoint,
                            endTimePoint.microseconds
                        )
                    }
                }
            )
        }
        // The recording starts at the seeker position in seconds, or at zero when no seek model
        // was decoded.
        voiceOverViewModel.audioNode = VoiceOverViewModel.VoiceOverNode(
            voNode.id,
            timelineSeekModel?.let { it.seekerTimePoint.seconds } ?: Duration.ZERO,
            voNode.sourceDuration,
            voNode.resourcePath
        )
        voiceOverViewModel.updateVoiceOverStateFlow(VoiceOverState.StartRecording(voNode.resourcePath.value))
    }

    /**
     * Stores the recorded length on the node, which emitStopVoState later checks, and publishes
     * the timeline end point in seconds as InProgress.
     */
    private fun handleProgressOfVoiceOverController(
        endTimePoint: Duration,
        nodeDuration: Duration
    ) {
        voiceOverViewModel.audioNode = voiceOverViewModel.audioNode?.copy(nodeDuration = nodeDuration)
        voiceOverViewModel.updateVoiceOverStateFlow(
            VoiceOverState.InProgress(endTimePoint.toDouble(DurationUnit.SECONDS))
        )
    }

    /**
     * Only the id and the path derived from the identifier's value are used here; the zero
     * durations are replaced by progress updates on the ViewModel's copy.
     */
    private fun createAudioNode(): AudioNode {
        val identifier = Identifier.createNew()
        return AudioNode(
            id = identifier,
            playStartTime = Duration.ZERO,
            sourceDuration = 0.seconds,
            playDuration = 0.seconds,
            resourcePath = ResourcePath.Local(getFilePath(identifier.value)),
        )
    }

    /**
     * Every voice-over result shares the "requestForVO" key, and "bundleOfVO" names the event;
     * this one carries the file path.
     */
    private fun emitStartVoState(path: String) {
        parentFragmentManager.setFragmentResult(
            "requestForVO", bundleOf(
                "bundleOfVO" to "START",
                "resourcePath" to path
            )
        )
    }

    /**
     * Carries the current timeline end point in seconds.
     */
    private fun emitProgressVoState(updateTimeStamp: Double) {
        parentFragmentManager.setFragmentResult(
            "requestForVO", bundleOf(
                "bundleOfVO" to "PROGRESS",
                "progressVO" to updateTimeStamp
            )
        )
    }

    /**
     * Carries a user-facing message; it is also sent with a too-short recording.
     */
    private fun emitErrorState(message: String) {
        parentFragmentManager.setFragmentResult(
            "requestForVO", bundleOf(
                "bundleOfVO" to "ERROR",
                "errorMessage" to message
            )
        )
    }

    /**
     * Keeps recordings of at least 1,000 ms. Example: start 5 s and duration 2.5 s send
     * endDuration 7.5, keyVoStartTimePoint 5.0 and durationInMilliSeconds 2500. A 999 ms recording
     * is discarded without the alert and reported as too short, and a missing node becomes a
     * blocking discard.
     */
    private fun emitStopVoState() {
        val voNode = voiceOverViewModel.audioNode
        if (voNode != null) {
            if (voNode.nodeDuration >= 1000.milliseconds) {
                val endDuration = voNode.startTimePoint + voNode.nodeDuration
                parentFragmentManager.setFragmentResult(
                    "requestForVO",
                    bundleOf(
                        "bundleOfVO" to "STOP",
                        "endDuration" to endDuration.toDouble(DurationUnit.SECONDS),
                        "keyVoStartTimePoint" to voNode.startTimePoint.toDouble(DurationUnit.SECONDS),
                        "durationInMilliSeconds" to voNode.nodeDuration.inWholeMilliseconds,
                        "resourcePath" to voNode.resourcePath.value,
                    )
                )
            } else {
                emitDiscardState(isAlertBlocking = false)
                val errorMessage = getString(CoreR.string.too_short_to_add)
                emitErrorState(errorMessage)
            }
        } else emitDiscardState()
    }

    /**
     * Leaving the foreground stops a recording in progress and reports it as discarded.
     */
    override fun onPause() {
        if (voiceOverViewModel.voiceOverStateFlow.value is VoiceOverState.InProgress) {
            stopRecording()
            emitDiscardState()
        }
        super.onPause()
    }

    /**
     * Unregisters the receiver registered in onStart; the two calls must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    override fun onStop() {
        if (countDownTimer != null) {
            cancelCountDownTimer()
        }
        requireActivity().unregisterReceiver(callStateReceiver)
        super.onStop()
    }

    /**
     * Restores the idle record button and sets the tag to stopped; the timer state flow keeps its
     * last value.
     */
    private fun cancelCountDownTimer() {
        countDownTimer?.cancel()
        updateRecordingTag(RECORD_STOP)
        with(binding.voiceRecordingContainer) {
            startRecording.isVisible = true
            countDown.isVisible = false
            startRecording.isSelected = false
        }
    }

    override fun onStart() {
        super.onStart()
        registerCallStateReceiver()
    }

    /**
     * Updates the state first, so the collector can show the alert, then sends DISCARD to the
     * parent.
     */
    private fun emitDiscardState(isAlertBlocking: Boolean = true) {
        voiceOverViewModel.updateVoiceOverStateFlow(VoiceOverState.DiscardRecording(isAlertBlocking))
        setDiscardFragmentResult()
    }

    /**
     * Uses the recording's own start point once a node exists, otherwise the seeker position, and
     * falls back to 0.0 when neither is available.
     */
    private fun setDiscardFragmentResult() {
        val keyVoStartTimePoint =
            if (voiceOverViewModel.audioNode != null)
                voiceOverViewModel.audioNode?.startTimePoint?.toDouble(DurationUnit.SECONDS)
            else
                timelineSeekModel?.seekerTimePoint
        parentFragmentManager.setFragmentResult(
            "requestForVO",
            bundleOf(
                "bundleOfVO" to "DISCARD",
                "keyVoStartTimePoint" to (keyVoStartTimePoint ?: 0.0)
            )
        )
    }

    /**
     * Keeps the seek model current so the next recording starts at the latest seeker position.
     */
    private fun seekerResultListener() {
        setFragmentResultListener("timelineSeekerRequest") { _, bundle ->
            bundle.getString("timelineSeekerData")?.let {
                timelineSeekModel = decodeStringToTimelineSeekModel(it)
            }
        }
    }

    /**
     * Without a node nothing was recorded, so the session is discarded instead. Otherwise the
     * controller is stopped in the fragment's lifecycle scope, while the button and tag are reset
     * at once.
     */
    private fun stopRecording() {
        val voNode = voiceOverViewModel.audioNode
        if (voNode == null) {
            emitDiscardState()
            return
        }
        lifecycleScope.launch {
            voiceOverController?.apply {
                val pathNodeId = voNode.resourcePath.value
                stopRecording(pathNodeId)
            }
        }
        binding.voiceRecordingContainer.startRecording.isSelected = false
        updateRecordingTag(RECORD_STOP)
    }

    /**
     * Stopping capture first means the StopRecording collector reads the node with its last
     * progress duration.
     */
    private fun emitStopRecordingState() {
        stopRecording()
        voiceOverViewModel.updateVoiceOverStateFlow(VoiceOverState.StopRecording)
    }

    /**
     * Touches pass through to the activity only when the tag is the stopped value.
     */
    private fun updateRecordingTag(tag: String) {
        binding.voiceRecordingContainer.startRecording.tag = tag
        updatePassTouchValue(tag == RECORD_STOP)
    }

    /**
     * Only the "DISMISS_PANEL" value closes the sheet; any other value is ignored.
     */
    private fun dismissPanelListeners() {
        setFragmentResultListener("requestVoPanel") { _, bundle ->
            val dismissPanel = bundle.getString("dismissPanel")
            when (dismissPanel) {
                "DISMISS_PANEL" -> {
                    dismiss()
                }
            }
        }
    }

    /**
     * Listens for phone-state changes so an incoming call can end a countdown or recording.
     */
    private fun registerCallStateReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        }
        requireActivity().registerReceiver(callStateReceiver, intentFilter)
    }

    companion object {
        private const val MILLIS_IN_FUTURE = 3000L
        private const val COUNT_DOWN_INTERVAL = 1000L
        private const val RECORD_STOP = "recordStop"
        private const val RECORD_START = "recordStart"
        private const val KEY_TIMELINE_SEEK_MODEL = "timelineSeekModel"
    }

    /**
     * Returns a new VoiceOverViewModel with no arguments, whatever class is requested.
     */
    class VoiceOverViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VoiceOverViewModel() as T
        }
    }
}
