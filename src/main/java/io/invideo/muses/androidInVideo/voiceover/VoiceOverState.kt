package io.invideo.muses.androidInvideo.voiceover

/**
 * The steps of one voice-over take, as VoiceOverViewModel hands them to VoiceOverFragment.
 */
sealed class VoiceOverState {
    object Initial : VoiceOverState()
    data class StartRecording(val path: String) : VoiceOverState()
    data class InProgress(val updateTimeStamp: Double) : VoiceOverState()
    object StopRecording : VoiceOverState()
    data class DiscardRecording(val isAlertBlocking: Boolean) : VoiceOverState()
}
