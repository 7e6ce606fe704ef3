/*
 * Gives FilePathProvider the absolute paths of the app's internal files and cache directories,
 * read from the application context on each access.
 */
package io.invideo.shared.libs.filedownloader.util

import android.content.Context

class AndroidFilePathProvider(context: Context) : FilePathProvider {
    private val appContext = context.applicationContext
    override val rootDir: String
        get() = appContext.filesDir.absolutePath

    override val cacheDir: String
        get() = appContext.cacheDir.absolutePath
}
