/*
 * Checks whether picked media can be used and records its measured pixel size. isValid picks a
 * route by media type. For videos and photos, AndroidAVUtils reads the source config from the Uri
 * in the media path, preferring a file Uri when the content resolver yields one. The measured
 * width and height are copied into the returned Media along with the validateConfig verdict. Any
 * other type comes back unchanged and invalid.
 */
package io.invideo.muses.androidInvideo.media.data

import android.content.Context
import android.net.Uri
import io.invideo.muses.androidInvideo.contentresolverschemer.getFileUriOrNull
import io.invideo.muses.androidInvideo.media.domain.ISourceValidator
import io.invideo.muses.androidInvideo.media.domain.ValidatedSource
import io.invideo.muses.androidInvideo.media.domain.data.Media
import io.invideo.muses.androidInvideo.media.domain.data.MediaType
import io.invideo.shared.libs.media.avcore.AndroidAVUtils
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.avcore.validateConfig

class SourceValidator(context: Context) : ISourceValidator {
    private val appContext = context.applicationContext
    private val avUtils = AndroidAVUtils(context.applicationContext)

    override suspend fun isValid(media: Media, allow4k: Boolean): ValidatedSource = when (media.mediaType) {
        MediaType.VIDEO -> {
            // If the AV config or its videoConfig is null, the media is returned unchanged and
            // marked invalid. Only videos take allow4k into account.
            videoConfig(media)?.videoConfig
                ?.let { ValidatedSource(media.copy(width = it.width.toLong(), height = it.height.toLong()), it.validateConfig(allow4k)) }
                ?: ValidatedSource(media, false)
        }
        MediaType.PHOTO -> {
            val config = imageConfig(media)
            // Photos always get their size copied and are checked by validateConfig with no
            // allow4k argument.
            ValidatedSource(media.copy(width = config.width.toLong(), height = config.height.toLong()), config.validateConfig())
        }
        else -> ValidatedSource(media, false)
    }

    // Reads from the file Uri when the content resolver can map one, otherwise from the original Uri.
    private suspend fun imageConfig(media: Media): MediaConfig.ImageConfig {
        val originalUri = Uri.parse(media.path)
        return avUtils.sourceImageConfig(appContext.contentResolver.getFileUriOrNull(originalUri) ?: originalUri)
    }

    private suspend fun videoConfig(media: Media): MediaConfig.AVConfig? {
        val originalUri = Uri.parse(media.path)
        return avUtils.sourceMediaConfig(appContext.contentResolver.getFileUriOrNull(originalUri) ?: originalUri)
    }
}
