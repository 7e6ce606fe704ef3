/*
 * Holds the voice-over screen's state in two nullable state flows: one for the countdown timer
 * view state and one for VoiceOverState. Both start as null and change only through the two update
 * methods, while callers see read-only views. The view model also keeps the current audio node as
 * a plain mutable field, and it builds a fresh stereo 48 kHz audio config each time that config is
 * read.
 */
package io.invideo.muses.androidInvideo.voiceover.ui

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.muses.androidInvideo.voiceover.VoiceOverState
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.media.avcore.MediaConfig
import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VoiceOverViewModel : ViewModel() {

    /**
     * Stays null until the first updateTimerStateFlow call, so collectors must handle a null timer
     * state.
     */
    private val _timerViewStateFlow: MutableStateFlow<CountDownTimerViewState?> =
        MutableStateFlow(null)

    val timerViewStateFlow: StateFlow<CountDownTimerViewState?> = _timerViewStateFlow.asStateFlow()

    private val _voiceOverStateFlow: MutableStateFlow<VoiceOverState?> =
        MutableStateFlow(null)

    val voiceOverStateFlow: StateFlow<VoiceOverState?> = _voiceOverStateFlow.asStateFlow()

    var audioNode: VoiceOverNode? = null

    fun updateTimerStateFlow(viewState: CountDownTimerViewState) {
        _timerViewStateFlow.value = viewState
    }

    fun updateVoiceOverStateFlow(voiceOverState: VoiceOverState?) {
        // Null is accepted, so callers can clear the state back to its starting value.
        _voiceOverStateFlow.value = voiceOverState
    }

    sealed class CountDownTimerViewState {

        /**
         * OnTick is a data class, so posting the same timer value twice counts as equal, and the
         * StateFlow does not emit the second one.
         */
        data class OnTick(val timer: Long) : CountDownTimerViewState()

        object OnFinish : CountDownTimerViewState()

        object Initial : CountDownTimerViewState()
    }

    /**
     * Only id and resourcePath must be given; the start time and duration default to zero.
     */
    data class VoiceOverNode(
        val id: Identifier,
        val startTimePoint: Duration = Duration.ZERO,
        val nodeDuration: Duration = Duration.ZERO,
        val resourcePath: ResourcePath
    )

    /**
     * This is a getter, so each read creates a new AudioConfig from the two constants, with
     * 192_000 passed as the third argument.
     */
    val audioConfig: MediaConfig.AudioConfig
        get() = MediaConfig.AudioConfig(
            CHANNELS,
            INPUT_SAMPLE_RATE,
            192_000
        )

    companion object{
        private const val INPUT_SAMPLE_RATE = 48000
        private const val CHANNELS = 2
    }
}
