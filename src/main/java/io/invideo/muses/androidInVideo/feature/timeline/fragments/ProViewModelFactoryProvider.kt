/*
 * Singleton function object that builds a new ProViewModelFactory each time it is invoked.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import androidx.lifecycle.ViewModelProvider

internal object ProViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ProViewModelFactory()
}
