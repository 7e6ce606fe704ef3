/*
 * Downloads a URL to a local path on the disk dispatcher and returns that path as a Result. If the
 * target file already exists, its path is returned without making a request. Otherwise the
 * response body is streamed into a sibling .tmp file, and percentage progress is reported after
 * each chunk. Only a successful status moves the temp file onto the target. Any other status or
 * any exception gives an Err and deletes the temp file, except that a CancellationException is
 * rethrown.
 */
package io.invideo.shared.libs.filedownloader.downloader

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.filedownloader.data.FileInfo
import io.invideo.shared.libs.filedownloader.util.getFileSystem
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withContext

import okio.Path.Companion.toPath
import okio.buffer

class FileDownloader(
    private val client: HttpClient,
    private val appDispatchers: AppDispatchers
) {

    // the number of data bytes to download per iteration
    suspend fun download(
        fileInfo: FileInfo,
        dataChunkSize: Int = PREFERRED_CHUNK_SIZE,
        onProgressChange: ((Int) -> Unit)? = null,
    ): Result<String, Exception> {
        // The file checks, the network read and the move all run on the disk dispatcher, and the
        // block's last expression becomes the returned Result.
        return withContext(appDispatchers.disk) {

            val fileSystem = getFileSystem()

            // final downloaded file path
            val downloadedFilePath = fileInfo.fileUriPath.toPath()
            // An existing target counts as already downloaded.
            if (fileSystem.exists(downloadedFilePath)) {
                return@withContext Ok(fileInfo.fileUriPath)
            }

            // path used while downloading the file. New downloads will overwrite it.
            val downloadTempFilePath = "${fileInfo.fileUriPath}.tmp".toPath()
            // Leftover data from an earlier attempt is removed before writing starts.
            fileSystem.run {
                deleteIfExists(downloadTempFilePath)
            }

            // Every exception from the request, the streaming or the move becomes Err(e), so the
            // cleanup below covers every failure path.
            val result = try {
                // prepare the request, create in advance
                client.prepareRequest {
                    url(fileInfo.fileUrl)
                    method = HttpMethod.Get
                }.execute { httpResponse ->
                    val channel: ByteReadChannel = httpResponse.bodyAsChannel()

                    // use closes the buffered sink even if reading throws, and the close flushes
                    // the bytes before the move below.
                    fileSystem.sink(downloadTempFilePath).buffer().use { fileSink ->

                        var downloadedChunkLength = 0

                        // One buffer is reused for every read, so dataChunkSize caps the bytes
                        // handled per iteration.
                        val buffer = ByteArray(dataChunkSize)
                        while (!channel.isClosedForRead) {
                            // readAvailable returns -1 once the channel is closed; that value is
                            // skipped and the loop condition then ends the loop.
                            val packet = channel.readAvailable(buffer, 0, buffer.size)
                            if (packet != -1) {
                                fileSink.write(buffer, offset = 0, byteCount = packet)
                                downloadedChunkLength += packet
                                // Progress is measured against Content-Length, so 4000 of 8000
                                // bytes reports 50.
                                onProgressChange?.invoke(
                                    getProgressValue(
                                        downloadedChunkLength.toDouble(),
                                        (httpResponse.contentLength() ?: 0L).toDouble()
                                    )
                                )
                            }
                        }
                    }

                    // only rename the file when the response status is successful
                    if (httpResponse.status.isSuccess()) {
                        // The target path only ever receives a complete file.
                        fileSystem.atomicMove(downloadTempFilePath, downloadedFilePath)
                        Ok(fileInfo.fileUriPath)
                    } else {
                        // The message is only the numeric code, such as "404".
                        Err(ErrorBadResponseCode(httpResponse.status.value.toString()))
                    }
                }
            } catch (e: Exception) {
                Err(e)
            }

            if (result is Err) {
                // delete the temp file, no need to keep it if the download fails.
                fileSystem.run {
                    deleteIfExists(downloadTempFilePath)
                }
                // we should always throw the CancellationException forward if it happens
                if (result.error is CancellationException) {
                    // It is thrown after cleanup so that cancellation propagates instead of being
                    // returned as a value.
                    throw result.error
                }
            }

            result
        }
    }

    /**
     * Integer percent, truncated: an offset of 2500 out of 10000 gives 25.
     */
    internal fun getProgressValue(offset: Double, byteBuffer: Double) =
        (offset / byteBuffer * PERCENT_PROGRESS).toInt()

    companion object {
        const val PERCENT_PROGRESS: Int = 100

        // set a preferred chunk size
        private const val PREFERRED_CHUNK_SIZE = 8000
    }
}
