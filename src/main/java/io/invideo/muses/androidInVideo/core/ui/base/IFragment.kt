/*
 * Two setup hooks for a fragment to implement, kept through code shrinking by @Keep.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import androidx.annotation.Keep

@Keep
interface IFragment {
    fun setupView()
    fun registerNavigator()
}
