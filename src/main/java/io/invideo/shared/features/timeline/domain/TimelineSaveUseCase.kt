/*
 * Persists a timeline, then updates the project's stored pro flag and thumbnail from it. It runs
 * as a suspend use case on the disk dispatcher, with the crash reporter passed to the base class.
 * The steps run in order: the timeline is saved first, then the pro flag, then the thumbnail.
 */
package io.invideo.shared.features.timeline.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.getOr

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.timelineservice.domain.FindThumbnailUseCase
import io.invideo.shared.libs.timelineservice.domain.HasProFeaturesUseCase

class TimelineSaveUseCase(
    private val projectId: String,
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val hasProFeaturesUseCase: HasProFeaturesUseCase,
    private val timelineStorageRepository: ITimelineStorageRepository,
    private val findThumbnailUseCase: FindThumbnailUseCase
) : SuspendUseCase<Timeline, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Timeline) {
        timelineStorageRepository.saveTimeline(parameter)

        // A failed pro check counts as not pro, so the flag is still written.
        val isPro = hasProFeaturesUseCase(parameter).getOr(false)
        timelineStorageRepository.setPro(projectId, isPro)

        val thumbnailResult = findThumbnailUseCase(parameter)
        // If the thumbnail lookup fails, the stored thumbnail is left as it was.
        if (thumbnailResult is Ok) {
            timelineStorageRepository.setThumbnail(projectId, thumbnailResult.value)
        }
    }
}
