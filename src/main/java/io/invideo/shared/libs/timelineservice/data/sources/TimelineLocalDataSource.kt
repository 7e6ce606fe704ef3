/*
 * Copies bundled resources into local files and builds per-project paths for reversed videos,
 * doing file work on the disk dispatcher through an Okio file system. Each resource is written to
 * a temporary file and then moved into place, so the target path never holds a partly written
 * copy.
 */
package io.invideo.shared.libs.timelineservice.data.sources

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.soywiz.korio.lang.Charsets
import com.soywiz.korio.lang.toString

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.filedownloader.util.FileMediaType
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import io.invideo.shared.libs.filedownloader.util.getFileSystem

import java.io.IOException

import kotlinx.coroutines.withContext

import okio.ByteString.Companion.toByteString
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

private const val REVERSE_SUFFIX = "_reverse"

/**
 * Lets cleanup run whether or not the file was ever created, so a missing temp file raises no
 * error.
 */
internal fun FileSystem.deleteIfExists(path: Path) {
    if (exists(path)) {
        delete(path)
    }
}

class TimelineLocalDataSource(
    private val commonResourceVfs: CommonResourceVfs,
    internal val filePathProvider: FilePathProvider,
    private val appDispatchers: AppDispatchers
) {
    private val fileSystem = getFileSystem()

    suspend fun copyBundleResourceToLocal(
        bundlePath: String,
        isFileContentString: Boolean,
    ): Result<String, Exception> = withContext(appDispatchers.disk) {
        val byteArray = commonResourceVfs.getVfsFileContents(bundlePath)
        val fileTargetPath = filePathProvider.getFilePath(
            bundlePath,
            FileMediaType.RESOURCE,
            if (isFileContentString) byteArray.toString(Charsets.UTF8) else null
        )
        val realFile = fileTargetPath.toPath()
        // An existing target is reused as is, so each target path is written only once.
        if (fileSystem.exists(realFile)) {
            return@withContext Ok(fileTargetPath)
        }

        // The random UUID keeps concurrent copies of the same resource from sharing one temp file.
        val tmpFilePath = "$fileTargetPath${randomUUID()}.tmp".toPath()
        fileSystem.deleteIfExists(tmpFilePath)
        try {
            fileSystem.sink(tmpFilePath, false).buffer().use { tmpFile ->
                tmpFile.write(byteArray)
            }
            fileSystem.atomicMove(tmpFilePath, realFile)
            Ok(fileTargetPath)
        } catch (e: IOException) {
            Err(e)
        } finally {
            // After a successful move the temp path is already gone, so this only clears leftovers
            // from a failed write.
            fileSystem.deleteIfExists(tmpFilePath)
        }
    }

    suspend fun getReverseVideoPath(
        originalPath: String, projectId: String, ext: String,
    ) = withContext(appDispatchers.disk) {
        // The 64-character SHA-256 hex of the original path, plus the suffix and ext, gives a
        // stable name: the same source path always maps to the same reverse file.
        val name = originalPath.encodeToByteArray().toByteString().sha256().hex() +
                REVERSE_SUFFIX + ext
        val fileName = name.toPath()
        val processedDirPath = filePathProvider.getProjectProcessedDirPath(projectId).toPath()
        processedDirPath.resolve(fileName).toString()
    }

    fun isFileExist(path: String) = fileSystem.exists(path.toPath())
}
