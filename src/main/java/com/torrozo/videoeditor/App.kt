package com.torrozo.videoeditor

import android.app.Application
import android.content.Context
import io.invideo.shared.app.di.analyticsDiModule
import io.invideo.shared.app.di.appModule
import io.invideo.shared.app.di.crashReporterModule
import io.invideo.shared.app.di.dispatchersModule
import io.invideo.shared.app.di.infrastructureModule
import io.invideo.shared.app.di.loggerModule
import io.invideo.shared.feature.sticker.di.stickerModule
import io.invideo.shared.features.audioSelection.di.audioSelectionModule
import io.invideo.shared.features.auth.di.authModule
import io.invideo.shared.features.editorGfx.di.editorGfxModule
import io.invideo.shared.features.font.di.fontModule
import io.invideo.shared.features.importedMusic.di.importedMusicModule
import io.invideo.shared.features.personaSurvey.di.surveyModule
import io.invideo.shared.features.project.di.projectModule
import io.invideo.shared.features.syncDetails.di.syncDetailsModule
import io.invideo.shared.features.template.di.templateCategoryModule
import io.invideo.shared.features.timelineStorage.di.timelineStorageModule
import io.invideo.shared.libs.analytics.providers.amplitude.di.amplitudeKmpDiModule
import io.invideo.shared.libs.analytics.providers.braze.di.brazeKmpDiModule
import io.invideo.shared.libs.assetdownloadstatus.di.assetDownloadStatusModule
import io.invideo.shared.libs.filedownloader.di.fileDownloaderModule
import io.invideo.shared.libs.fontservice.di.fontServiceModule
import io.invideo.shared.libs.gfxservice.di.gfxServiceModule
import io.invideo.shared.libs.pro.di.proModule
import io.invideo.shared.libs.session.di.sessionPrefsModule
import io.invideo.shared.libs.timelineservice.di.timelineServiceModule
import org.koin.core.context.startKoin

/**
 * The application: creates the app's services and starts Koin with every module of the app.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            modules(
                listOf(
                    infrastructureModule(this@App, EnvironmentConfig.environment),
                    appModule,
                    dispatchersModule,
                    loggerModule,
                    crashReporterModule,
                    analyticsDiModule,
                    amplitudeKmpDiModule,
                    brazeKmpDiModule,
                    sessionPrefsModule,
                    authModule,
                    surveyModule,
                    syncDetailsModule,
                    importedMusicModule,
                    editorGfxModule,
                    fontModule,
                    assetDownloadStatusModule,
                    fontServiceModule,
                    fileDownloaderModule,
                    gfxServiceModule,
                    timelineServiceModule,
                    proModule,
                    timelineStorageModule,
                    projectModule,
                    templateCategoryModule,
                    audioSelectionModule,
                    stickerModule,
                )
            )
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun get(): App = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
