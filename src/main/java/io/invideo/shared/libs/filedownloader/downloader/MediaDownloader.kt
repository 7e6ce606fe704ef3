/*
 * Downloads a media file to a local path that FilePathProvider derives from the URL and media
 * type, and returns the downloader's result unchanged. The companion infers a media type from a
 * URL's file extension.
 */
package io.invideo.shared.libs.filedownloader.downloader

import com.github.michaelbull.result.Result
import com.soywiz.korio.file.extensionLC
import com.soywiz.korio.file.std.localVfs
import io.invideo.shared.libs.filedownloader.data.FileInfo
import io.invideo.shared.libs.filedownloader.util.FileMediaType
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import io.invideo.shared.libs.filedownloader.util.processUrl

class MediaDownloader(
    private val fileDownloader: FileDownloader,
    private val pathProvider: FilePathProvider,
) {
    /**
     * The optional progress callback is passed through to the downloader unchanged.
     */
    suspend fun downloadMedia(
        fileUrl: String,
        fileMediaType: FileMediaType,
        onProgressChange: ((progress: Int) -> Unit)? = null,
    ): Result<String, Exception> = fileDownloader.download(
        FileInfo(
            fileUrl,
            pathProvider.getFilePath(fileUrl, fileMediaType),
        ),
        onProgressChange = onProgressChange,
    )

    companion object {
        // The extension is lowercased before lookup, so "MP4" still maps to VIDEO. An empty or
        // unknown extension yields RESOURCE.
        fun getMediaTypeFromUrl(url: String): FileMediaType {
            val fileUrl = url.processUrl()
            return FileTypeExt.fileTypeByExtension(localVfs(fileUrl).extensionLC)
        }
    }
}
