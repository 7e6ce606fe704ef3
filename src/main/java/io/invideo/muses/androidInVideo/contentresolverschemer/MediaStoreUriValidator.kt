package io.invideo.muses.androidInvideo.contentresolverschemer

import android.net.Uri
import android.os.Build

/**
 * Validation for Uris from MediaStore read-only when called on API level 29 or lower.
 */
object MediaStoreUriValidator {
    /**
     * Album art Uris fail this check even though they are MediaStore Uris.
     */
    fun isSupported(uri: Uri) = isAndroid10orLess() && isMediaStoreUri(uri) && !isMusicThumbnailUri(uri)

    /**
     * Q is API 29, so this holds only on API 29 and lower.
     */
    private fun isAndroid10orLess() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q

    private fun isMediaStoreUri(uri: Uri): Boolean = "content" == uri.scheme && "media" == uri.authority

    private fun isMusicThumbnailUri(uri: Uri): Boolean {
        // Matches album art uris of the form content://media/.../audio/albums/<albumId>
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        if ("media" != uri.authority) return false
        val pathSegments = uri.pathSegments
        val c = pathSegments.size
        // Only the last three segments are checked, so any prefix before audio/albums/<albumId>
        // matches.
        return c >= 3 && "audio" == pathSegments[c - 3] && "albums" == pathSegments[c - 2]
    }
}
