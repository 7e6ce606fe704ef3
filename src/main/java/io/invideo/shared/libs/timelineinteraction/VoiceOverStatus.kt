/*
 * Enumerates eight voice-over status values, from SHOW through ERROR, carrying no data.
 */
package io.invideo.shared.libs.timelineinteraction

enum class VoiceOverStatus {
    SHOW,
    START,
    PROGRESS,
    STOP,
    REACH_END,
    DISCARD,
    DISMISS_PANEL,
    ERROR
}
