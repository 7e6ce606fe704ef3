/*
 * Android application class that builds the old editor's services and then starts Koin for the
 * shared modules. onCreate fixes the order: the singleton reference is published first, then the
 * package-named preferences and the services that read them are created, and Koin starts last with
 * its EventAnalytics initialised at once. The save, remove and permission helpers all write into
 * that same preferences file, so they work only after onCreate has run.
 */
package com.torrozo.videoeditor

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.torrozo.videoeditor.billing.BillingManager
import com.torrozo.videoeditor.db.DataManager
import com.torrozo.videoeditor.freetrial.FreeTrial
import com.torrozo.videoeditor.manager.AppSettingsManager
import com.torrozo.videoeditor.manager.FirebaseManager
import com.torrozo.videoeditor.manager.TagManager
import com.torrozo.videoeditor.manager.TutorialsSharedPrefManager
import io.invideo.muses.androidInvideo.media.di.mediaSelectionModule
import io.invideo.shared.app.di.analyticsDiModule
import io.invideo.shared.app.di.appModule
import io.invideo.shared.app.di.crashReporterModule
import io.invideo.shared.app.di.dispatchersModule
import io.invideo.shared.app.di.infrastructureModule
import io.invideo.shared.app.di.loggerModule
import io.invideo.shared.feature.sticker.di.stickerModule
import io.invideo.shared.features.animation.di.animationModule
import io.invideo.shared.features.appleMusic.di.appleMusicModule
import io.invideo.shared.features.export.di.exportModule
import io.invideo.shared.features.timeline.di.timelineModule
import io.invideo.shared.features.audioSelection.di.audioSelectionModule
import io.invideo.shared.features.epidemicAPI.di.epidemicApiModule
import io.invideo.shared.features.subscription.di.subscriptionModule
import io.invideo.shared.features.auth.di.authModule
import io.invideo.shared.features.editorGfx.di.editorGfxModule
import io.invideo.shared.features.font.di.fontModule
import io.invideo.shared.features.importedMusic.di.importedMusicModule
import io.invideo.shared.features.personaSurvey.di.surveyModule
import io.invideo.shared.features.project.di.projectModule
import io.invideo.shared.features.syncDetails.di.syncDetailsModule
import io.invideo.shared.features.template.di.templateCategoryModule
import io.invideo.shared.features.template.di.templateDownloadModule
import io.invideo.shared.features.mediaGfx.di.mediaGfxModule
import io.invideo.shared.features.propertyGfx.di.propertyGfxModule
import io.invideo.shared.features.timelineStorage.di.timelineStorageModule
import io.invideo.shared.libs.analytics.main.EventAnalytics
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

    // old editor: its preferences and managers
    lateinit var projectSp: SharedPreferences
    /**
     * Built together with the instance, unlike the lateinit fields, and exposed to Java as a plain
     * field; it receives its context only later, through init(this) in createOldEditorServices.
     */
    @JvmField val tutorialsSPManager = TutorialsSharedPrefManager()
    /**
     * These lateinit fields are assigned only in createOldEditorServices, and reading one before
     * onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseManager: FirebaseManager
    lateinit var tagManager: TagManager
    lateinit var billingManager: BillingManager
    lateinit var freeTrial: FreeTrial
    lateinit var dataManager: DataManager
    lateinit var mAppSettingsManager: AppSettingsManager

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so App.get() and App.getContext() already work while the steps
        // below run.
        instance = this
        // Runs before startKoin, so these constructors run while no Koin context has been started.
        createOldEditorServices()
        // startKoin returns the KoinApplication, and its koin container is used straight away, so
        // EventAnalytics is resolved and created during onCreate.
        startKoin {
            modules(
                listOf(
                    mediaSelectionModule,
                    infrastructureModule(this@App, EnvironmentConfig.environment),
                    appModule,
                    dispatchersModule,
                    loggerModule,
                    audioSelectionModule,
                    epidemicApiModule,
                    appleMusicModule,
                    stickerModule,
                    subscriptionModule,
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
                    mediaGfxModule,
                    propertyGfxModule,
                    templateDownloadModule,
                    animationModule,
                    exportModule,
                    timelineModule,
                )
            )
        }.koin.get<EventAnalytics>().initialise() // the analytics SDKs the telemetry and the survey use
    }

    // old editor: services, and values kept in the package-named preferences (read by the new editor too)
    private fun createOldEditorServices() {
        // The file is named after the package and is private to the app. DataManager and
        // AppSettingsManager below receive this same instance, so it has to be assigned first.
        projectSp = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        tutorialsSPManager.init(this)
        dataManager = DataManager(this, projectSp)
        mAppSettingsManager = AppSettingsManager(projectSp)
        firebaseManager = FirebaseManager(this)
        tagManager = TagManager(this)
        billingManager = BillingManager(this)
        freeTrial = FreeTrial()
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value, but a process killed just after may lose it.
     */
    fun saveString(key: String, value: String) {
        projectSp.edit().putString(key, value).apply()
    }

    fun removeVal(key: String) {
        projectSp.edit().remove(key).apply()
    }

    fun setIsPermissionDeniedForever(permission: String, isDeniedForever: Boolean) {
        // The key is the prefix plus the permission name, so each permission keeps its own flag;
        // for example "android.permission.CAMERA" is stored under
        // "never_show_again_android.permission.CAMERA".
        projectSp.edit().putBoolean("never_show_again_" + permission, isDeniedForever).apply()
    }

    companion object {
        /**
         * Assigned in onCreate; calling get() or getContext() before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        @JvmStatic
        fun get(): App = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
