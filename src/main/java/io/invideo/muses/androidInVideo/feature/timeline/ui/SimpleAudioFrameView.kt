/*
 * Audio frame view built on BaseFrameView whose only change is returning true from fillColor.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet

internal class SimpleAudioFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFrameView(context, attrs, defStyleAttr) {

    override fun fillColor(): Boolean = true
}
