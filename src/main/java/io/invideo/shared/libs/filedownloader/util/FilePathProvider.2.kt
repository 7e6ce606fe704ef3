package io.invideo.shared.libs.filedownloader.util

import io.ktor.http.URLBuilder

private const val APP_DIR = "InVideo"
private const val MEDIA_DIR = "Media"
private const val PROJECTS_DIR = "Projects"
private const val PROCESSED_DIR = "Processed"
private const val IMPORT_DIR = "Imports"
private const val TEMPLATES_DIR = "Templates"
private const val EXPORT_DIR = "Export"

fun String.processUrl(): String {
    return URLBuilder(this).apply {
        parameters.clear() // Remove query parameters
        fragment = ""      // Remove fragment (#)
    }.build().toString()
}
