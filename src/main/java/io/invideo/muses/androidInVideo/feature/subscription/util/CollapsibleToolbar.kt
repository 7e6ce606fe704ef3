/*
 * Drives a MotionLayout transition from the scroll of its parent AppBarLayout: once attached
 * directly under one, it registers as that bar's offset listener and maps each offset to
 * transition progress.
 */
package io.invideo.muses.androidInvideo.feature.subscription.util

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.motion.widget.MotionLayout

import com.google.android.material.appbar.AppBarLayout

/**
 * Custom MotionLayout that listens to offset changes of the parent AppBarLayout
 */
class CollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The offset runs from 0 when expanded to minus the total scroll range when collapsed, so
        // offset -150 with range 300 gives progress 0.5.
        progress = -verticalOffset / appBarLayout?.totalScrollRange?.toFloat()!!
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }
}
