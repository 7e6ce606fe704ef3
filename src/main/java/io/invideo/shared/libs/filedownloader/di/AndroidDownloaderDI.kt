/*
 * Android wiring for the downloader: resource downloaders come from the Koin root scope, and path
 * providers are built on the application context.
 */
package io.invideo.shared.libs.filedownloader.di

import android.content.Context
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import io.invideo.shared.libs.filedownloader.util.AndroidFilePathProvider
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import org.koin.core.scope.Scope

// Android-specific creation helpers used by the DI module.

fun createResourceDownloader(urls: List<String>): ResourceDownloader =
    createResourceDownloaderInstance(urls)

fun Scope.createFilePathProviderFactory(): FilePathProvider {
    // The application context outlives any Activity that the resolved Context might be, so the
    // provider cannot keep one alive.
    val context = get<Context>().applicationContext
    return AndroidFilePathProvider(context)
}
