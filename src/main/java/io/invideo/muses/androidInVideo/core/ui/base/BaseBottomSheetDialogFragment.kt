/*
 * Base bottom sheet dialog fragment that shows without a background dim and lets subclasses choose
 * a window animation and whether touches outside the sheet reach the activity. onStart applies the
 * zero dim and the animation returned by setDialogAnimation. onViewCreated installs or clears a
 * touch listener on the sheet's touch_outside view, based on shouldPassTouchToActivity.
 * toDialogAnimation maps a PanelBehaviour to one of the animation choices, for subclasses to
 * return from setDialogAnimation.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelBehaviour

/**
 * This prevent user from interacting with another views
 * in the screen. The [BaseBottomSheetDialogFragment]
 * provides a solution for a user still able to interacting with
 * another views on the screen while
 * bottom sheet dialog is being displayed.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        requireNotNull(dialog).apply {
            window?.setDimAmount(0f)
            updateDialogAnimation(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated. Both helpers use requireNotNull, so they throw if
        // the dialog has no touch_outside view.
        updatePassTouchValue(shouldPassTouchToActivity())
    }

    open fun shouldPassTouchToActivity(): Boolean = false

    enum class DialogAnimation {
        FADE_IN_OUT_ANIMATION,
        EXIT_FADE_OUT_ANIMATION,
        DEFAULT_ANIMATION,
    }

    /**
     * This is read on every onStart, so an override takes effect each time the dialog starts.
     */
    open fun setDialogAnimation(): DialogAnimation = DialogAnimation.DEFAULT_ANIMATION

    open fun updatePassTouchValue(passTouch: Boolean = false) {
        if (passTouch) {
            passTouchToActivity()
        } else {
            neverPassTouchToActivity()
        }
    }

    private fun updateDialogAnimation(dialog: Dialog) {
        // DEFAULT_ANIMATION leaves the window's existing animations unchanged.
        when (setDialogAnimation()) {
            DialogAnimation.FADE_IN_OUT_ANIMATION -> dialog.window?.setWindowAnimations(
                io.invideo.muses.androidInvideo.core.ui.R.style.FadeInOutAnimation
            )
            DialogAnimation.EXIT_FADE_OUT_ANIMATION -> dialog.window?.setWindowAnimations(
                io.invideo.muses.androidInvideo.core.ui.R.style.FadeOutAnimation
            )
            else -> Unit
        }
    }

    private fun passTouchToActivity() {
        requireNotNull(dialog).run {
            // These rely on internals of BottomSheetDialog
            val touchOutsideView = requireNotNull(
                findViewById<View>(com.google.android.material.R.id.touch_outside)
            )
            // Removing the click handler means a tap outside is only forwarded and not handled
            // here.
            touchOutsideView.setOnClickListener(null)
            touchOutsideView.setOnTouchListener { view, event ->
                // Map the touch to the activity's coordinates before forwarding it
                event.setLocation(event.rawX - view.x, event.rawY - view.y)
                requireActivity().dispatchTouchEvent(event)
                // Returning false leaves the event unconsumed by the outside view.
                false
            }
        }
    }

    private fun neverPassTouchToActivity() {
        val touchOutsideView = requireNotNull(
            dialog?.findViewById<View>(com.google.android.material.R.id.touch_outside)
        )
        touchOutsideView.apply {
            setOnClickListener(null)
            setOnTouchListener(null)
        }
    }

    protected fun RecyclerView.scrollToPanelOffset(
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        // Posting delays the scroll until work already queued on the view's handler, such as
        // layout, has run.
        post { scrollBy(xOffset, yOffset) }
    }

    fun PanelBehaviour?.toDialogAnimation(): DialogAnimation = when (this) {
        PanelBehaviour.SWAP -> DialogAnimation.FADE_IN_OUT_ANIMATION
        // Every non-null behaviour except SWAP fades only on exit, and null keeps the default
        // animation.
        PanelBehaviour.NONE, PanelBehaviour.UPDATE, PanelBehaviour.SHOW -> DialogAnimation.EXIT_FADE_OUT_ANIMATION
        null -> DialogAnimation.DEFAULT_ANIMATION
    }
}
