/*
 * Manages template files on disk. fetchTemplate downloads a layout file and parses it as JSON into
 * a TemplateLayout. The project methods resolve a per-project directory through FilePathProvider,
 * then either delete it or copy media into it. Download and parsing run on the disk dispatcher.
 */
package io.invideo.shared.features.template.data

import com.github.michaelbull.result.unwrap
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.features.template.data.sources.remote.TemplateLayoutDto
import io.invideo.shared.features.template.domain.ILoadTemplateRepository
import io.invideo.shared.features.template.domain.data.TemplateLayout
import io.invideo.shared.libs.filedownloader.downloader.MediaDownloader
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import io.invideo.shared.libs.filedownloader.util.getFileSystem
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.okio.decodeFromBufferedSource
import okio.Path.Companion.toPath
import okio.buffer
import okio.use

class LoadTemplateRepository(
    private val appDispatchers: AppDispatchers,
    val mediaDownloader: MediaDownloader,
    val json: Json,
    private val filePathProvider: FilePathProvider,
) : ILoadTemplateRepository {

    override suspend fun fetchTemplate(
        id: String,
        templateLayoutUrl: String
    ): TemplateLayout {
        return withContext(appDispatchers.disk) {
            // unwrap throws when the download result is Err, so a failed download surfaces as an
            // exception from fetchTemplate.
            val audioFilePath = mediaDownloader.downloadMedia(
                templateLayoutUrl,
                MediaDownloader.getMediaTypeFromUrl(templateLayoutUrl)
            ).unwrap().toPath()

            // use closes the buffered source once decoding finishes or throws.
            val jsonSource = getFileSystem().source(audioFilePath).buffer().use { bufferedSource ->
                json.decodeFromBufferedSource(TemplateLayoutDto.serializer(), bufferedSource)
            }
            TemplateLayout(jsonSource.timelineDto)
        }
    }

    override suspend fun deleteProjectDir(projectId: String) {
        // NonCancellable lets the recursive delete run to completion even if the calling coroutine
        // is cancelled.
        withContext(NonCancellable) {
            val projectDirPath = filePathProvider.getProjectPath(projectId).toPath()
            getFileSystem().deleteRecursively(projectDirPath)
        }
    }

    override suspend fun copyMediaToProject(
        projectId: String,
        sourcePaths: Collection<String>
    ): Map<String, String> {
        val projectPath = filePathProvider.getProjectPath(projectId).toPath()

        // Maps each source path to the path of its copy inside the project directory
        val usedNames = mutableSetOf<String>()
        // distinct means a repeated source path is copied once and appears as a single key.
        return sourcePaths.distinct().associateWith { inputPath ->
            val sourcePath = inputPath.toPath()
            // Only the file name is kept, e.g. /a/b/clip.mp4 becomes clip.mp4 in the project
            // directory; a name already taken by an earlier source gets a numeric prefix.
            var fileName = sourcePath.name
            var counter = 1
            // For sources /a/clip.mp4 and /b/clip.mp4, the copies are clip.mp4 and 1_clip.mp4. If
            // 1_clip.mp4 was already used, the counter moves on to 2_clip.mp4. Only names from
            // this call are checked, not files already in the directory.
            while (!usedNames.add(fileName)) fileName = "${counter++}_${sourcePath.name}"
            val destinationPath = projectPath.resolve(fileName)
            getFileSystem().copy(sourcePath, destinationPath)
            destinationPath.toString()
        }
    }
}
