package io.invideo.shared.app.di

import android.app.Application
import android.content.Context
import co.touchlab.kermit.Logger
import com.squareup.sqldelight.EnumColumnAdapter
import io.invideo.networking.BaseUrls
import io.invideo.networking.LanguageProvider
import io.invideo.networking.NetworkConfig
import io.invideo.networking.createHttpClient
import io.invideo.networking.createJson
import io.invideo.networking.createKtorLogger
import io.invideo.networking.prodBaseUrls
import io.invideo.networking.selectBaseUrls
import io.invideo.networking.stagingBaseUrls
import io.invideo.shared.database.DatabaseDriverFactory
import io.invideo.shared.database.StringAnimationPropertiesColumnAdapter
import io.invideo.shared.database.StringMapColumnAdapter
import io.invideo.shared.database.StringTemplateMetaColumnAdapter
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.database.cache.TemplateEntity
import io.invideo.shared.database.cache.TransitionEntity
import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.features.timelineStorage.data.MetadataEntityColumnAdapter
import io.invideo.shared.features.timelineStorage.data.PathEntityHolderColumnAdapter
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageDatabase
import io.ktor.client.HttpClient
import io.ktor.http.Url
import org.koin.dsl.module
import io.invideo.shared.database.createDatabaseDriverFactory as createCacheDatabaseDriverFactory
import io.invideo.shared.features.timelineStorage.database.createDatabaseDriverFactory as createStorageDatabaseDriverFactory

/**
 * What no feature module provides: the application and its context, the environment, the base URLs (the local
 * server's when the invideo.localServer setting names one), JSON, the HTTP client and the three databases.
 */
fun infrastructureModule(application: Application, environment: Environment) = module {
    single<Application> { application }
    single<Context> { application }
    single { environment }

    single<BaseUrls> {
        selectBaseUrls(if (environment == Environment.PRODUCTION) prodBaseUrls else stagingBaseUrls)
    }
    single { createJson() }
    single<HttpClient> {
        createHttpClient(
            json = get(),
            enableNetworkLogs = environment == Environment.STAGING,
            clientLogger = createKtorLogger(get<Logger>()),
            config = NetworkConfig(
                baseUrl = Url(get<BaseUrls>().invideo),
                defaultHeaders = emptyMap(),
                acceptLanguage = object : LanguageProvider {
                    override fun getLanguage(): String = getLanguageTags().joinToString(",")
                },
            ),
            credentialsPreferences = get(),
            baseRefreshSessionUrl = get<BaseUrls>().refreshAuthToken,
        )
    }

    single<DatabaseDriverFactory> { createCacheDatabaseDriverFactory() }
    single<CacheDatabase> {
        CacheDatabase(
            driver = get<DatabaseDriverFactory>().createCacheDbDriver(),
            AnimationEntityAdapter = AnimationEntity.Adapter(StringAnimationPropertiesColumnAdapter(get())),
            EffectEntityAdapter = EffectEntity.Adapter(StringMapColumnAdapter(get())),
            TemplateEntityAdapter = TemplateEntity.Adapter(StringTemplateMetaColumnAdapter(get())),
            TransitionEntityAdapter = TransitionEntity.Adapter(StringMapColumnAdapter(get())),
        )
    }
    single<PersistentDatabase> {
        PersistentDatabase(
            driver = get<DatabaseDriverFactory>().createPersistentDbDriver(),
            DownloadedAssetEntityAdapter = DownloadedAssetEntity.Adapter(typeAdapter = EnumColumnAdapter()),
        )
    }
    single<TimelineStorageDatabase> {
        TimelineStorageDatabase(
            driver = createStorageDatabaseDriverFactory().createStorageDbDriver(),
            ProjectEntityAdapter = ProjectEntity.Adapter(
                thumbnailAdapter = PathEntityHolderColumnAdapter(get()),
                metadataAdapter = MetadataEntityColumnAdapter(get()),
            ),
        )
    }
}
