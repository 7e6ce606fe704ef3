/*
 * Reads the full bytes of a bundled resource through Korio's resources filesystem, inside the
 * application context that Android resource access needs.
 */
package io.invideo.shared.libs.timelineservice.data.sources

import android.content.Context

import com.soywiz.korio.android.withAndroidContext
import com.soywiz.korio.file.std.resourcesVfs

class CommonResourceVfs(
    private val applicationContext: Context
) {
    suspend fun getVfsFileContents(path: String): ByteArray =
        withAndroidContext(applicationContext) {
            resourcesVfs[path].readBytes()
        }
}
