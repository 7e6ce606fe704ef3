/*
 * Fragment helpers for passing fragment results between the child and parent managers, posting
 * timeline requests, showing snackbars and toasts, measuring screen width, handling the
 * keep-screen-on flag and soft input mode, and opening links.
 * notifyResultToSelfAndDispatchToParent listens on the child manager and handles each result by a
 * key read from the bundle. It then forwards the same bundle under the same key to the parent
 * manager. Most helpers call requireView, requireActivity or viewLifecycleOwner, so they need an
 * attached fragment that has a view.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.inputmode.WindowSoftInputModeModifier
import kotlinx.coroutines.delay

fun Fragment.notifyResultToSelfAndDispatchToParent(
    parentKey: String,
    propertyKey: String,
    map: Map<String, (Bundle) -> Unit>,
) {
    // Because the listener is bound to the view lifecycle, results arrive only while the view is
    // started, and the listener is dropped when the view is destroyed.
    childFragmentManager.setFragmentResultListener(parentKey, viewLifecycleOwner) { _, bundle ->
        val key = bundle.getString(propertyKey)
        // A missing or unmatched key skips local handling, but the bundle is still forwarded to
        // the parent.
        map[key]?.invoke(bundle)

        // notify result to parent fragment manager
        parentFragmentManager.setFragmentResult(parentKey, bundle)
    }
}

fun Fragment.setFragmentResultToChild(key: String, bundle: Bundle) {
    childFragmentManager.setFragmentResult(key, bundle)
}

fun Fragment.setFragmentResultToChildAndParent(key: String, bundle: Bundle) {
    childFragmentManager.setFragmentResult(key, bundle)
    parentFragmentManager.setFragmentResult(key, bundle)
}

fun Fragment.showSnackbar(text: String, length: Int = 5000) {
    Snackbar.make(
        requireView(),
        text,
        length,
    ).show()
}

fun Fragment.isLifeCycleActive(): Boolean {
    val isStarted = viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
    if (isStarted.not()) return false
    return true
}

fun Fragment.emitDismissEvent() {
    // Sends a dismiss request on the shared timeline request key, with the action name under the
    // property key, to whatever listener the parent manager holds.
    parentFragmentManager.setFragmentResult(
        "timelineActionRequestKey",
        bundleOf(
            "timelineActionPropertyKey" to "dismissPanelRequest",
            "dismissPanelBundle" to true,
        ),
    )
}

fun Fragment.getScreenSize(): Int {
    // From API 30 the width comes from the current window bounds. Earlier versions read the
    // default display's metrics. Both branches return a width in pixels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 and above
        val windowMetrics = this.requireActivity().windowManager.currentWindowMetrics
        val screenWidth = windowMetrics.bounds.width()
        return screenWidth
    } else { // Below Android 11
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
}

fun Fragment.emitTimelineEditEvent() {
    parentFragmentManager.setFragmentResult(
        "timelineActionRequestKey",
        bundleOf(
            "timelineActionPropertyKey" to "timelineEditRequestKey",
        ),
    )
}

fun Fragment.setUpSoftInputModeModifier(softInputMode: Int) {
    val lifecycle = this.viewLifecycleOwner.lifecycle
    val window = requireActivity().window
    // The observer is added to the view lifecycle, so it follows the view rather than the
    // fragment.
    lifecycle.addObserver(WindowSoftInputModeModifier(window, softInputMode))
}

suspend fun Fragment.keepScreenOn(timeoutMs: Long) {
    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    // The flag is cleared only if the delay finishes. If the coroutine is cancelled first, the
    // flag stays set until clearKeepScreenOnFlag runs.
    delay(timeoutMs)
    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Fragment.clearKeepScreenOnFlag() {
    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Fragment.openLink(link: () -> String?) {
    // A null link returns without starting any activity.
    val url = link() ?: return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startActivity(intent)
}

inline fun Fragment.toast(message: () -> String) =
    Toast.makeText(requireContext(), message(), Toast.LENGTH_LONG).show()

fun BottomSheetDialogFragment.showMessage(message: String?) {
    val window = requireDialog().window
    // The snackbar is placed on the dialog window's decor view, or on the fragment view when there
    // is no window. A null message falls back to the general error string.
    val decorView = window?.decorView ?: requireView()
    val messageToShow = message ?: getString(R.string.general_error_message)

    Snackbar.make(
        decorView,
        messageToShow,
        Snackbar.LENGTH_SHORT,
    ).show()
}
