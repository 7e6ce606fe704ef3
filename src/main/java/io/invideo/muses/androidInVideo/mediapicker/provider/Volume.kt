package io.invideo.muses.androidInvideo.mediapicker.provider

import android.net.Uri
import android.provider.MediaStore

/**
 * Enumeration of available media volumes.
 */
internal enum class Volume(val path: Uri) {

    /**
     * Volume representing the external volume.
     */
    VOLUME_EXTERNAL(MediaStore.Files.getContentUri("external")),

    /**
     * Volume representing the internal volume.
     */
    VOLUME_INTERNAL(
        MediaStore.Files.getContentUri("internal")
    )
}
