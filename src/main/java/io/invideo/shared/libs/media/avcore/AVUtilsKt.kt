/*
 * Reads an image header through korim, trying the PNG, JPEG and HEIC readers. It returns an
 * ImageConfig of width, height and rotation in degrees.
 */
@file:JvmName("AVUtilsKt")

package io.invideo.shared.libs.media.avcore

import com.soywiz.korim.format.HEICInfo
import com.soywiz.korim.format.ImageFormats
import com.soywiz.korim.format.ImageOrientation
import com.soywiz.korim.format.JPEGInfo
import com.soywiz.korim.format.PNG
import com.soywiz.korim.format.orientationSure
import com.soywiz.korim.format.readImageInfo
import com.soywiz.korio.file.VfsFile

public suspend fun VfsFile.readImageConfig(): MediaConfig.ImageConfig {
    // If reading throws or returns null, the result is a 1x1 config with 0 rotation instead of an
    // exception.
    val imageInfo =
        runCatching { readImageInfo(ImageFormats(PNG, JPEGInfo, HEICInfo)) }.getOrNull()
            ?: return MediaConfig.ImageConfig(1, 1, 0)

    return MediaConfig.ImageConfig(
        imageInfo.width,
        imageInfo.height,
        imageInfo.orientationSure.rotation.angle,
    )
}

/**
 * Maps each rotation to whole degrees, e.g. R270 to 270.
 */
public val ImageOrientation.Rotation.angle: Int
    get() = when (this) {
        ImageOrientation.Rotation.R0 -> 0
        ImageOrientation.Rotation.R90 -> 90
        ImageOrientation.Rotation.R180 -> 180
        ImageOrientation.Rotation.R270 -> 270
    }
