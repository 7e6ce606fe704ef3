/*
 * Registers the downloader graph with Koin. Path providers and downloaders are factories, so each
 * lookup builds a new object, while every FileDownloader shares one named HttpClient. The internal
 * functions resolve from koinInstance's root scope, so this module must be loaded there before
 * they are called.
 */
package io.invideo.shared.libs.filedownloader.di

import io.invideo.networking.features.unsafeHeaderQuirk
import io.invideo.shared.libs.filedownloader.downloader.FileDownloader
import io.invideo.shared.libs.filedownloader.downloader.MediaDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import io.invideo.shared.libs.koin.koinInstance
import io.ktor.client.HttpClient
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

val fileDownloaderModule = module {

    factory<FilePathProvider> { createFilePathProviderFactory() }

    // FileDownloader resolves this client by the same name, so both strings must match.
    single<HttpClient>(qualifier = named("fileDownloaderClient")) {
        HttpClient { unsafeHeaderQuirk() }
    }

    factory { FileDownloader(get(named("fileDownloaderClient")), get()) }

    factory { MediaDownloader(get(), get()) }
    // The URL list is passed in as the first injection parameter.
    factory { (urls: List<String>) -> ResourceDownloader(urls, get(), get()) }
}

/**
 * The caller's URL list reaches the ResourceDownloader factory through parametersOf.
 */
@OptIn(KoinInternalApi::class)
internal fun createResourceDownloaderInstance(urls: List<String>): ResourceDownloader =
    koinInstance.scopeRegistry.rootScope.get { parametersOf(urls) }

@OptIn(KoinInternalApi::class)
internal fun createFilePathProvider(): FilePathProvider =
    koinInstance.scopeRegistry.rootScope.get()
