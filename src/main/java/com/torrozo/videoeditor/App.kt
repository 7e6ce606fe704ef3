package com.torrozo.videoeditor

import android.app.Application
import android.content.Context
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
