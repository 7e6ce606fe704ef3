/*
 * Downloads each URL in turn inside one lazily started coroutine and reports through a StateFlow
 * that moves from Initial to Progress values, then to Failure or Success. Nothing runs until
 * startDownload starts the job, and dispose cancels the scope and the job with it. A failed file
 * emits Failure, but the loop still goes on to the remaining URLs.
 */
package io.invideo.shared.libs.filedownloader.downloader

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ResourceDownloader(
    private val urls: List<String>,
    appDispatcher: AppDispatchers,
    private val mediaDownloader: MediaDownloader
) {

    sealed class State {
        object Initial : State()
        data class Progress(val value: Int) : State()
        data class Failure(val e: Throwable) : State()
        data class Success(val pathMap: Map<String, String>) : State()
    }

    val coroutineScope: CoroutineScope = CoroutineScope(Job() + appDispatcher.main)

    private val _downloadResultFlow = MutableStateFlow<State>(State.Initial)
    val downloadResultFlow: StateFlow<State> = _downloadResultFlow.asStateFlow()

    /**
     * LAZY keeps the work idle until startDownload; a second start call does nothing.
     */
    private val job = coroutineScope.launch(start = CoroutineStart.LAZY) {
        var urlFilePathMap: Map<String, String> = mapOf()
        var failure: Throwable? = null
        urls.forEachIndexed { index, url ->
            ensureActive()
            // Overall progress at the start of this file, as a percentage of all files
            val weight = (index.toFloat() / urls.size) * 100
            // With 4 URLs, index 1 and a file progress of 50, this gives 25 + 50/4 = 37.5,
            // published as 37.
            val result = downloadFile(url) { progress ->
                _downloadResultFlow.value =
                    State.Progress((weight + progress.toFloat()/urls.size).toInt())
            }
            if (result is Err) {
                _downloadResultFlow.value = State.Failure(result.error)
                failure = result.error
            }
            if (result is Ok) {
                urlFilePathMap = urlFilePathMap + (url to result.value)
            }
        }
        // Success needs a path for every URL, so an empty list succeeds with an empty map;
        // repeated URLs share one key and leave the map smaller than the list.
        if (urlFilePathMap.size == urls.size) {
            _downloadResultFlow.value = State.Success(urlFilePathMap)
        } else {
            // Otherwise the last recorded error is emitted again; with none recorded, the latest
            // state stays.
            failure?.let { _downloadResultFlow.value = State.Failure(it) }
        }
    }


    fun startDownload() {
        job.start()
    }

    private suspend fun downloadFile(
        url: String,
        onProgressChange: ((Int) -> Unit)? = null,
    ): Result<String, Exception> {

        val downloadPath = MediaDownloader.getMediaTypeFromUrl(url)
        return mediaDownloader.downloadMedia(url, downloadPath, onProgressChange)
    }

    fun dispose() {
        coroutineScope.cancel()
    }
}
