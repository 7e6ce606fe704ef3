/*
 * Supplies the dialog parameters for the storage permission rationale, building a new value on
 * each call with only the message set.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInvideo.DialogParam

private object ExportPermissionRationale : () -> DialogParam {
    override fun invoke(): DialogParam =
        DialogParam(message = R.string.rationale_storage_permission)
}
