/*
 * Phases of one trim gesture, which the trim helper dispatches on.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

enum class TrimState {
    START,
    INPROGRESS,
    END,
}
