/*
 * Registers the Koin bindings for asset download status and exposes a lookup for the repository.
 * createAssetInfoRepository only resolves after assetDownloadStatusModule is loaded into the
 * container behind koinInstance.
 */
package io.invideo.shared.libs.assetdownloadstatus.di

import io.invideo.shared.libs.assetdownloadstatus.data.sources.AssetInfoRepository
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import io.invideo.shared.libs.assetdownloadstatus.data.sources.local.AssetInfoLocalDataSource
import io.invideo.shared.libs.koin.koinInstance
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module
import org.koin.dsl.module

@OptIn(KoinInternalApi::class)
fun createAssetInfoRepository(): IAssetInfoRepository {
    return koinInstance.get()
}

private fun Module.setupDiForAssetInfoRepository() {
    // Koin's factory builds a new instance on every lookup, and AppDispatchers and
    // PersistentDatabase must be bound in another loaded module.
    factory { AssetInfoLocalDataSource(get(), get()) }
    factory<IAssetInfoRepository> { AssetInfoRepository(get()) }
}

val assetDownloadStatusModule = module {
    setupDiForAssetInfoRepository()
}
