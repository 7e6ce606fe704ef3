/*
 * Reads an image file from local storage through Korio's virtual file system and reports its pixel
 * dimensions as a Size.
 */
package io.invideo.shared.features.timeline.data.datasource

import android.content.Context

import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.android.withAndroidContext
import com.soywiz.korio.file.std.localVfs

import io.invideo.shared.libs.graphics.rendernode.Size

class BitmapDimenVfs constructor(
    private val applicationContext: Context,
) {

    suspend fun getBitmapDimension(localPath: String): Size {
        // The read runs inside withAndroidContext so Korio's Android file access has a context;
        // the whole bitmap is decoded just to measure it.
        return withAndroidContext(applicationContext) {
            val bmp = localVfs(localPath).readBitmap()
            Size(bmp.width.toDouble(), bmp.height.toDouble())
        }
    }

}
