/*
 * Gathers what an export of the current project's timeline needs. It loads the timeline by the
 * project's timeline id and refuses a timeline with no layers. It then hashes the timeline's
 * encoded hash id with fps and resolution into a file name. The repository turns that name into
 * path data under the project id, and everything is returned together. The base use case is given
 * the disk dispatcher.
 */
package io.invideo.shared.features.export.domain

import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.export.data.IExportRepository
import io.invideo.shared.features.export.presentation.ExportInputInfo
import io.invideo.shared.features.timelineStorage.domain.TimelineWithIdentityUseCase
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import okio.ByteString.Companion.toByteString

class ExportTimelineDataUseCase internal constructor(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val projectInfo: ProjectInfo,
    private val timelineWithIdentityUseCase: TimelineWithIdentityUseCase,
    private val exportRepository: IExportRepository
) : SuspendUseCase<ExportTimelineDataUseCase.Param, TimelineExportData>(
    appDispatchers.disk,
    crashReporter
) {

    override suspend fun execute(parameter: Param): TimelineExportData {
        // unwrap throws when the lookup returns an error, so a failed load ends execution here.
        val model = timelineWithIdentityUseCase(
            TimelineWithIdentityUseCase.Param(
                id = projectInfo.timelineId.value
            )
        ).unwrap()
        val timeline = model.timeline

        // check throws IllegalStateException with this message when there are no layers, before
        // any name or path is created.
        check(timeline.layers.isNotEmpty()) {
            "Timeline is empty and hence cannot be exported"
        }
        val exportFileName = createFileNameWithExtension(model.encodedHashId, parameter)
        val exportFilePathData =
            exportRepository.getExportFilePath(exportFileName, projectInfo.projectId.value)

        return TimelineExportData(
            timeline,
            exportFilePathData,
            ExportInputInfo(parameter.extension, parameter.fps, parameter.resolution)
        )
    }

    // File name is the SHA-256 of the timeline hash, fps and resolution, followed by the extension
    private fun createFileNameWithExtension(timelineHash: String, requestParam: Param): String {
        // Parts are joined with no separator, for example hash "ab", fps 30 and resolution 720
        // give "ab30720".
        val hashBuffer = (timelineHash + requestParam.fps + requestParam.resolution)
            .encodeToByteArray()
            .toByteString()

        // Equal inputs always give the same name: 64 lowercase hex characters followed by the
        // extension exactly as passed.
        return hashBuffer
            .sha256()
            .hex() + requestParam.extension
    }

    data class Param(
        val extension: String,
        val fps: Int,
        val resolution: Int
    )
}
