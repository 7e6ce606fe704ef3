/*
 * Exposes bucket and duration keys, a base uri and a permission error message as shared constants.
 */
package io.invideo.muses.androidInvideo.mediapicker.provider

import android.net.Uri

object Constants {

    private const val KEY_BUCKET_ID = "bucket_id"
    private const val KEY_BUCKET_DISPLAY_NAME = "bucket_display_name"
    private const val KEY_DURATION = "duration"

    val bucketId = KEY_BUCKET_ID
    val bucketDisplayName = KEY_BUCKET_DISPLAY_NAME
    val mediaDuration = KEY_DURATION
    /**
     * Read from the external volume once, when this object is first accessed.
     */
    val baseUri: Uri = Volume.VOLUME_EXTERNAL.path

    const val ERROR_MISSING_STORAGE_PERMISSION = "Storage permission is not available"
}
