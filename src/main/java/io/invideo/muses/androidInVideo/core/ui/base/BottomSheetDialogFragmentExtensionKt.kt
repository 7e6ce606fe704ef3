/*
 * Moves a BottomSheetDialogFragment's sheet to full or half expansion. It waits for the next
 * layout pass of the fragment's view and then configures the sheet's BottomSheetBehavior. The
 * behavior is found through the dialog's design_bottom_sheet frame, so these calls need a created
 * view and a dialog that has its sheet.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.view.View
import android.widget.FrameLayout
import android.view.ViewTreeObserver
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

fun BottomSheetDialogFragment.setFullExpanded() {
    setBehaviorState(this, BottomSheetBehavior.STATE_EXPANDED)
}

fun BottomSheetDialogFragment.setHalfExpanded() {
    setBehaviorState(this, BottomSheetBehavior.STATE_HALF_EXPANDED)
}

private fun setBehaviorState(fragment: BottomSheetDialogFragment, state: Int) {
    fragment.requireView().viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first, so the state change runs once, on the first
            // layout after the call.
            fragment.requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)
            val bottomSheetBehavior = fragment.getBottomSheetBehavior()
            // Turning off fit-to-contents lets half-expanded act as its own state. skipCollapsed
            // keeps the sheet from stopping at the collapsed height.
            bottomSheetBehavior.isFitToContents = false
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.state = state
        }
    })
}

/**
 * If the dialog or the frame is null, the final cast to a non-null View throws.
 */
fun BottomSheetDialogFragment.getBottomSheetBehavior(): BottomSheetBehavior<*> = BottomSheetBehavior.from(
    (dialog as BottomSheetDialog?)
        ?.findViewById<FrameLayout>(R.id.design_bottom_sheet) as? FrameLayout as View,
)
