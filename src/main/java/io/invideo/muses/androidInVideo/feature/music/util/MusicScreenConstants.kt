/*
 * Holds the keys shared by senders and BaseMusicFragment: request keys paired with their bundle
 * keys, plus a deep-link query key.
 */
package io.invideo.muses.androidInvideo.feature.music.util

object MusicScreenConstants {
    const val KEY_BUNDLE_PLAY_PAUSE = "playOrPauseBundle"
    const val KEY_REQUEST_PLAY_PAUSE = "playOrPauseRequest"
    const val KEY_BUNDLE_SELECTED_STATE = "selectedStateBundle"
    /**
     * This one request carries two bundle keys, the selected id and its playing state.
     */
    const val KEY_REQUEST_SELECTED_ID = "selectedIdRequest"
    const val KEY_BUNDLE_SELECTED_ID = "selectedIdBundle"
    const val KEY_BUNDLE_LOADING = "loadingBundle"
    const val KEY_REQUEST_LOADING = "loadingRequest"
    const val KEY_DEFAULT_TRIM_DURATION = "defaultTrimDuration"
}
