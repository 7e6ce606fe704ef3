/*
 * Copies a template's downloaded media into a project's folder and gives each url the path of its
 * copy. Images, audios and videos are copied one kind after another through the repository, on the
 * disk dispatcher passed to the base use case. The url keys stay as they were, and only the path
 * values are replaced.
 */
package io.invideo.shared.features.template.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class CopyToProjectFolderUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val loadTemplateRepository: ILoadTemplateRepository
) : SuspendUseCase<CopyToProjectFolderUseCase.Param, CopyToProjectFolderUseCase.MediaUrlsToLocalPath>(
    appDispatchers.disk, crashReporter
) {

    override suspend fun execute(parameter: Param): MediaUrlsToLocalPath {
        val projectId = parameter.projectId

        with(parameter.mediaUrlsToLocalPath) {
            return MediaUrlsToLocalPath(
                copyToProject(projectId, imagesUrlToLocalPathMap),
                copyToProject(projectId, audiosUrlToLocalPathMap),
                copyToProject(projectId, videosUrlToLocalPathMap)
            )
        }
    }

    /**
     * The repository receives the current local paths and must return a map keyed by each of them;
     * getValue throws NoSuchElementException for any path that map lacks.
     */
    private suspend fun copyToProject(
        projectId: String,
        mediaUrlsToLocalPath: Map<String, String>
    ): Map<String, String> {
        val copiedMedia = loadTemplateRepository
            .copyMediaToProject(
                projectId,
                mediaUrlsToLocalPath.values
            )

        // Each url now points to the copied file's path inside the project
        return mediaUrlsToLocalPath.mapValues { copiedMedia.getValue(it.value) }
    }

    /**
     * The internal constructors mean only code in this module can build these values; the same
     * type serves as both input and result.
     */
    data class MediaUrlsToLocalPath internal constructor(
        val imagesUrlToLocalPathMap: Map<String, String>,
        val audiosUrlToLocalPathMap: Map<String, String>,
        val videosUrlToLocalPathMap: Map<String, String>,
    )

    data class Param internal constructor(
        val projectId: String,
        val mediaUrlsToLocalPath: MediaUrlsToLocalPath
    )
}
