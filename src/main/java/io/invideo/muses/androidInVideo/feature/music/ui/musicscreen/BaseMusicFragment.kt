/*
 * Serves as a base for music fragments that react to play/pause, loading and selection signals
 * sent through the fragment result API. The listeners are registered in onViewCreated. Play/pause
 * and loading arrive on the parent fragment manager, tied to the view lifecycle. Selection arrives
 * through the ktx extension, tied to the fragment's own lifecycle. Each signal calls a notify
 * hook, which does nothing unless a subclass overrides it. Subclasses share selectedPosition and
 * recyclerView, and can report a chosen id upward to an IMusicPlayable parent.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.feature.music.ui.IMusicPlayable
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_BUNDLE_LOADING
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_BUNDLE_PLAY_PAUSE
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_BUNDLE_SELECTED_ID
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_BUNDLE_SELECTED_STATE
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_REQUEST_LOADING
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_REQUEST_PLAY_PAUSE
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_REQUEST_SELECTED_ID

import kotlin.time.DurationUnit
import kotlin.time.toDuration

abstract class BaseMusicFragment(resId: Int) : Fragment(resId) {
    /**
     * Starts at -1, which is never a valid adapter position, until a subclass records a selection.
     */
    protected var selectedPosition = -1
    protected lateinit var recyclerView: RecyclerView
    private var isScrollDone = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration has to happen here, not in onCreate, because viewLifecycleOwner throws if
        // read before the view exists.
        setResultListeners()
    }

    open fun notifyPlayState(isPlaying: Boolean) {
    }

    open fun notifyLoading(isLoading: Boolean) {
    }

    open fun notifySelected(id: String) {
    }

    abstract fun moveBack()

    private fun setResultListeners() {
        parentFragmentManager.setFragmentResultListener(
            KEY_REQUEST_PLAY_PAUSE,
            viewLifecycleOwner
        ) { _, bundle ->
            val playOrPause = bundle.getBoolean(KEY_BUNDLE_PLAY_PAUSE)
            notifyPlayState(playOrPause)
        }

        parentFragmentManager.setFragmentResultListener(KEY_REQUEST_LOADING, viewLifecycleOwner) { _, bundle ->
            val loading = bundle.getBoolean(KEY_BUNDLE_LOADING)
            notifyLoading(loading)
        }

        setFragmentResultListener(KEY_REQUEST_SELECTED_ID) { _, bundle ->
            val selectedId = bundle.getString(KEY_BUNDLE_SELECTED_ID)
            // A result with no id skips the selection hook but still delivers the play state.
            // Bundle.getBoolean falls back to false when the key is absent.
            selectedId?.let { notifySelected(it) }
            val playingState = bundle.getBoolean(KEY_BUNDLE_SELECTED_STATE)
            notifyPlayState(playingState)
        }
    }

    protected fun setSelectedIdForParent(id: String?) {
        // If the parent fragment is missing or does not implement IMusicPlayable, the id is
        // silently dropped.
        val f = parentFragment as? IMusicPlayable
        f?.setSelectedId(id)
    }

    protected fun setScrollCompletion(isDone: Boolean) {
        isScrollDone = isDone
    }

    companion object {
        /**
         * Holds 0.4 seconds as a kotlin Duration, visible only inside this module.
         */
        internal val MINIMUM_AUDIO_DURATION = 0.4.toDuration(DurationUnit.SECONDS)
        const val DEFAULT_BYTEARRAY_SIZE = 1000
        const val ONE_SECOND_INT = 1000
    }
}
