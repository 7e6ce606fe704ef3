/*
 * Implements the repository interface by passing work to the local data source. It copies bundled
 * resources into local storage and reports where a reversed video would live and whether that file
 * already exists.
 */
package io.invideo.shared.libs.timelineservice.data

import com.github.michaelbull.result.Result

import io.invideo.shared.libs.timelineservice.data.sources.TimelineLocalDataSource
import io.invideo.shared.libs.timelineservice.domain.ITimelineRepository
import io.invideo.shared.libs.timelineservice.domain.ReverseFileData

class TimelineRepository(
    private val timelineLocalDataSource: TimelineLocalDataSource,
) : ITimelineRepository {

    override suspend fun copyBundleFileToLocal(
        bundlePath: String,
        isContentString: Boolean,
    ): Result<String, Exception> {
        return timelineLocalDataSource.copyBundleResourceToLocal(
            bundlePath, isFileContentString = isContentString
        )
    }

    override suspend fun getReverseVideoPath(
        originalPath: String,
        projectId: String,
        ext: String,
    ): ReverseFileData {
        val path = timelineLocalDataSource.getReverseVideoPath(originalPath, projectId, ext)
        // The existence check runs after the path is computed, and unlike path lookup it is a
        // plain call that does not switch to the disk dispatcher.
        return ReverseFileData(
            reversePath = path,
            isExist = timelineLocalDataSource.isFileExist(path)
        )
    }
}
