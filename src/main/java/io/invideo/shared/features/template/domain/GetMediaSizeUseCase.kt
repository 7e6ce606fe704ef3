/*
 * Probes pixel dimensions for lists of image and video paths, running on the disk dispatcher that
 * SuspendUseCase is given. Each path maps to a Size made from the probed width and height, or to
 * null when the probed config fails isValid.
 */
package io.invideo.shared.features.template.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.media.avcore.AVUtils
import io.invideo.shared.libs.media.avcore.MediaConfig

class GetMediaSizeUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val avUtils: AVUtils,
) : SuspendUseCase<GetMediaSizeUseCase.Param, GetMediaSizeUseCase.MediaSizes>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): MediaSizes {
        // Keys keep the order of imagePaths; a repeated path is probed again and keeps the last
        // result.
        val imagePathToSizeMap = parameter.imagePaths.associateWith { imagePath ->
            val size = avUtils.sourceImageConfig(imagePath)
                .takeIf { it.isValid() }
                ?.run { Size(width.toDouble(), height.toDouble()) }
            size
        }

        // A null probe result or a null videoConfig also yields null, so callers must handle
        // missing sizes.
        val videoPathToSizeMap = parameter.videoPaths.associateWith { videoPath ->
            val size = avUtils.sourceVideoConfig(videoPath)
                ?.videoConfig
                ?.takeIf { it.isValid() }
                ?.run { Size(width.toDouble(), height.toDouble()) }
            size
        }

        return MediaSizes(
            imagePathToSizeMap = imagePathToSizeMap,
            videoPathToSizeMap = videoPathToSizeMap,
        )
    }

    data class MediaSizes(
        val imagePathToSizeMap: Map<String, Size?>,
        val videoPathToSizeMap: Map<String, Size?>,
    )

    data class Param(
        val imagePaths: Iterable<String>,
        val videoPaths: Iterable<String>,
    )
}
