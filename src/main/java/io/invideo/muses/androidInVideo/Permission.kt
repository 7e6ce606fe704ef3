/*
 * Lets a fragment request runtime permissions through the PermissionsDispatcher ktx builder, with
 * callbacks for the granted, denied and never-ask-again outcomes. When a rationale is needed, the
 * caller's DialogParam is shown via showRationale; with no rationale callback, the request
 * proceeds at once. Every dialog here is built by alert from string resource ids.
 */
package io.invideo.muses.androidInvideo

import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

fun Fragment.requestPermission(
    permissions: Array<String>,
    onPermission: () -> Unit,
    onRationale: (() -> DialogParam)? = null,
    onDenied: (() -> Unit)? = null,
    onNeverAskAgain: (() -> Unit)? = null
) = constructPermissionsRequest(
    *permissions,
    onShowRationale = { request ->
        onRationale?.also {
            // also returns the non-null lambda, so the elvis branch runs only when onRationale is
            // null.
            showRationale(request, it())
        } ?: request.proceed()
    },
    onPermissionDenied = onDenied,
    requiresPermission = onPermission,
    onNeverAskAgain = onNeverAskAgain
).launch()

/**
 * A null message falls back to the default rationale text, and either button settles the pending
 * request.
 */
internal fun Fragment.showRationale(request: PermissionRequest, params: DialogParam) =
    with(params) {
        alert(
            title,
            message ?: R.string.default_rationale_message,
            positiveActionLabel,
            negativeActionLabel,
            {
                request.proceed()
            },
            {
                request.cancel()
            }
        )
    }

/**
 * No negative callback is passed, so that button only dismisses the dialog, while the positive one
 * opens app settings.
 */
internal fun Fragment.showNeverAskAgain(params: DialogParam) =
    with(params) {
        alert(
            title,
            message ?: R.string.default_never_ask_message,
            positiveActionLabel,
            negativeActionLabel,
            { openSettings() }
        )
    }

internal fun Fragment.alert(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveActionLabel: Int,
    @StringRes negativeActionLabel: Int,
    onPositive: (() -> Unit)? = null,
    onNegative: (() -> Unit)? = null,
) {
    // The dialog is not cancelable, so only a button press closes it.
    AlertDialog.Builder(requireContext())
        .setPositiveButton(positiveActionLabel) { _, _ -> onPositive?.invoke() }
        .setNegativeButton(negativeActionLabel) { _, _ -> onNegative?.invoke() }
        .setCancelable(false)
        .setTitle(title)
        .setMessage(message)
        .show()
}

internal fun Fragment.openSettings() {
    Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // The package URI points the settings screen at this app's details page.
        data = Uri.fromParts("package", requireContext().packageName, null)
    }.also { startActivity(it) }
}
