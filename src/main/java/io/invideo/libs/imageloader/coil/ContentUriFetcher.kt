/*
 * Coil fetcher for MediaStore content URIs. The factory returns null for URIs the validator
 * rejects, which lets Coil try its other fetchers. fetch opens a stream and returns it as a
 * buffered image source marked as coming from disk.
 */
package io.invideo.libs.imageloader.coil

import android.net.Uri
import coil.ImageLoader
import coil.decode.ContentMetadata
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import io.invideo.muses.androidInvideo.contentresolverschemer.MediaStoreUriValidator
import io.invideo.muses.androidInvideo.contentresolverschemer.getFileUriOrNull
import okio.buffer
import okio.source

internal class ContentUriFetcher private constructor(
    private val data: Uri,
    private val options: Options,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        val contentResolver = options.context.contentResolver
        // Uses the file URI that getFileUriOrNull maps the content URI to. If that returns null,
        // it falls back to the original URI.
        val databaseUri = contentResolver.getFileUriOrNull(data) ?: data
        // A null stream throws IllegalStateException, which fails the request.
        val inputStream = contentResolver.openInputStream(databaseUri)
            ?: error("Unable to open '$databaseUri'.")

        // Metadata and the MIME type come from the original URI, not from the resolved one that
        // was opened.
        return SourceResult(
            source = ImageSource(
                source = inputStream.source().buffer(),
                context = options.context,
                metadata = ContentMetadata(data)
            ),
            mimeType = contentResolver.getType(data),
            dataSource = DataSource.DISK,
        )
    }

    class Factory : Fetcher.Factory<Uri> {
        override fun create(
            data: Uri,
            options: Options,
            imageLoader: ImageLoader,
        ): Fetcher? {
            if (!MediaStoreUriValidator.isSupported(data)) return null
            return ContentUriFetcher(data, options)
        }
    }
}
