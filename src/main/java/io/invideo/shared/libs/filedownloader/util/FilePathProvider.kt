/*
 * Builds local paths that let downloaded files be found and reused, creating each directory level
 * under rootDir or cacheDir along the way. A download's file name is the SHA-256 hex of its URL,
 * with the query and fragment stripped, or of a caller-supplied string, followed by the URL's
 * extension. Repeated requests for one URL therefore resolve to one path. Media, project and
 * template folders nest as app folder, category, then id.
 */
package io.invideo.shared.libs.filedownloader.util

import com.soywiz.korio.file.PathInfo
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.extension
import com.soywiz.korio.file.std.localVfs
import io.ktor.http.URLBuilder
import okio.ByteString.Companion.toByteString

private const val APP_DIR = "InVideo"
private const val MEDIA_DIR = "Media"
private const val PROJECTS_DIR = "Projects"
private const val PROCESSED_DIR = "Processed"
private const val IMPORT_DIR = "Imports"
private const val TEMPLATES_DIR = "Templates"
private const val EXPORT_DIR = "Export"

/**
 * Provides file paths that ease the reuse of local files once downloaded.
 */
interface FilePathProvider {
  val rootDir: String
  val cacheDir: String

  suspend fun getFilePath(
    url: String, fileMediaType: FileMediaType, stringToRunShaOn: String? = null,
  ): String {
    val mediaDir = getMediaDir(fileMediaType)
    return mediaDir.get(getFileName(url, stringToRunShaOn)).absolutePath
  }

  suspend fun getFilePath(
    url: String, directoryPath: String, stringToRunShaOn: String? = null
  ): String {
    // Unlike the media variant, directoryPath itself is not created here.
    return localVfs(directoryPath).get(getFileName(url, stringToRunShaOn)).absolutePath
  }

  suspend fun getProjectPath(projectId: String): String = getProjectDir(projectId).absolutePath

  suspend fun getProjectExportDirPath(projectId: String): String {
    return createDir(getProjectDir(projectId), EXPORT_DIR).absolutePath
  }

  suspend fun getProjectProcessedDirPath(projectId: String): String {
    return createDir(getProjectDir(projectId), PROCESSED_DIR).absolutePath
  }

  suspend fun getTemplatePath(templateId: String): String = getTemplatesDir(templateId).absolutePath

  suspend fun getImportedAudioDirPath(): String {
    return createDir(getMediaDir(FileMediaType.AUDIO), IMPORT_DIR).absolutePath
  }

  private fun getFileName(url: String, stringToRunShaOn: String?): String {
    val filepath = url.processUrl()
    val extension = PathInfo(filepath).extension
    return "${(stringToRunShaOn ?: filepath).encodeToByteArray().toByteString().sha256().hex()}.$extension"
  }

  private suspend fun getMediaDir(fileMediaType: FileMediaType): VfsFile {
    return createDir(
      createDir(localVfs(rootDir), APP_DIR), MEDIA_DIR
    ).run {
      createDir(this, fileMediaType.dirName)
    }
  }

  private suspend fun getProjectDir(projectId: String): VfsFile {
    return createDir(
      createDir(localVfs(rootDir), APP_DIR), PROJECTS_DIR
    ).run {
      createDir(this, projectId)
    }
  }

  private suspend fun getTemplatesDir(templateId: String): VfsFile {
    return createDir(
      createDir(localVfs(cacheDir), APP_DIR), TEMPLATES_DIR
    ).run {
      createDir(this, templateId)
    }
  }

  private suspend fun createDir(file: VfsFile, dirName: String): VfsFile {
    // mkdir runs on every call, and its result is ignored. The child handle is returned either
    // way.
    return file[dirName].apply { mkdir() }
  }
}

fun String.processUrl(): String {
    // URLs that differ only in query or fragment map to one cached file.
    return URLBuilder(this).apply {
        parameters.clear() // Remove query parameters
        fragment = ""      // Remove fragment (#)
    }.build().toString()
}
