/*
 * Lets another component ask whether a scale gesture is in progress.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

interface ScaleHelperListener {
    fun isScaling(): Boolean
}
