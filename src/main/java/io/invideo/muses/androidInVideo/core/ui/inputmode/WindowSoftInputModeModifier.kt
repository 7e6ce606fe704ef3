/*
 * Sets a window's soft input mode while the observed lifecycle is started, and on stop restores
 * the mode read once when this observer was constructed.
 */
package io.invideo.muses.androidInvideo.core.ui.inputmode

import android.view.Window

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class WindowSoftInputModeModifier(
    private val window: Window,
    private val softInputMode: Int,
) : DefaultLifecycleObserver {

    private var originalMode = window.attributes.softInputMode

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        window.setSoftInputMode(softInputMode)
    }

    override fun onStop(owner: LifecycleOwner) {
        window.setSoftInputMode(originalMode)
        super.onStop(owner)
    }
}
