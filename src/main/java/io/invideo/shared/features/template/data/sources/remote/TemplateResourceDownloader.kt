/*
 * Downloads a template's remote files one after another, reports combined progress, and ends with
 * a map from each URL to its saved local path. download passes each URL to downloadFile, which
 * picks a destination by media type and streams FileDownloadState values on the disk dispatcher.
 * Progress is rescaled into that file's share of the overall range and re-emitted from the main
 * dispatcher. The first failure ends the flow with a Failure state.
 */
package io.invideo.shared.features.template.data.sources.remote

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.filedownloader.data.FileInfo
import io.invideo.shared.libs.filedownloader.downloader.FileDownloadState
import io.invideo.shared.libs.filedownloader.downloader.FileDownloader
import io.invideo.shared.libs.filedownloader.downloader.MediaDownloader
import io.invideo.shared.libs.filedownloader.downloader.downloadFlow
import io.invideo.shared.libs.filedownloader.util.FileMediaType
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach

class TemplateResourceDownloader(
    private val appDispatcher: AppDispatchers,
    private val fileDownloader: FileDownloader,
    private val pathProvider: FilePathProvider,
) {

    fun download(templateId: String, remoteUrls: Set<String>): Flow<State> = flow {
        val templatePath = pathProvider.getTemplatePath(templateId)
        val pathList = ArrayList<Pair<String, String>>(remoteUrls.size)

        for ((index, url) in remoteUrls.withIndex()) {
            // Each file owns an equal share of the overall progress
            val progressBase = (index.toFloat() / remoteUrls.size) * PERCENT_PROGRESS

            // last() suspends until this file's flow completes, so files download strictly in
            // order while onEach forwards their progress.
            val state = downloadFile(url, templatePath)
                .onEach { state ->
                    if (state is FileDownloadState.Progress) {
                        // A per-file value of 60 adds 60/4 = 15 to the base of 50, giving 65;
                        // toInt() truncates any fraction.
                        val progress = (progressBase + (state.value.toFloat() / remoteUrls.size)).toInt()
                        emit(State.Progress(progress))
                    }
                }
                .last()

            when (val result = state.toResult(url)) {
                is Ok -> pathList.add(result.value)
                is Err -> {
                    when (val error = result.error) {
                        is CancellationException -> throw error
                        else -> {
                            emit(State.Failure(error))
                            // Stops at the first failed file, so the remaining URLs are never
                            // downloaded and no Success is emitted.
                            return@flow
                        }
                    }
                }
            }
        }

        // Reached only if every URL succeeded; an empty set emits Success with an empty map and no
        // Progress.
        emit(State.Success(pathMap = pathList.toMap()))
    }.flowOn(appDispatcher.main)

    private fun FileDownloadState.toResult(url: String): Result<Pair<String, String>, Throwable> =
        when (this) {
            is FileDownloadState.Failure -> Err(e)
            is FileDownloadState.Progress -> error("Last state cannot be progress")
            is FileDownloadState.Success -> Ok(url to path)
        }

    private fun downloadFile(url: String, templateDirPath: String): Flow<FileDownloadState> = flow {
        val mediaType = MediaDownloader.getMediaTypeFromUrl(url)

        val path = when (mediaType) {
            FileMediaType.AUDIO,
            FileMediaType.IMAGE,
            FileMediaType.VIDEO,
            -> pathProvider.getFilePath(url, templateDirPath)

            // Resources and fonts get a path chosen from the media type alone, without the
            // template directory.
            FileMediaType.RESOURCE,
            FileMediaType.FONT,
            -> pathProvider.getFilePath(url, mediaType)
        }

        emitAll(fileDownloader.downloadFlow(FileInfo(url, path)))
    }.flowOn(appDispatcher.disk)

    sealed class State {
        data class Progress(val value: Int) : State()
        data class Failure(val e: Throwable) : State()
        data class Success(val pathMap: Map<String, String>) : State()
    }

    companion object {
        /**
         * Overall progress runs from 0 up to this value.
         */
        const val PERCENT_PROGRESS = 100
    }

}
