// Stands in for KorGE/korlibs 3.x (korio): com.soywiz.korio.file.Vfs / VfsFile / PathInfo, files
// addressed by path inside a file system (the local disk, the app's resources, or bytes in memory).
package com.soywiz.korio.file

import java.io.FileNotFoundException

/** A file system; paths inside it use '/' and are relative to its root. */
abstract class Vfs {
    val root: VfsFile get() = VfsFile(this, "")

    open fun getAbsolutePath(path: String): String = path

    abstract suspend fun readBytes(path: String): ByteArray
    open suspend fun writeBytes(path: String, data: ByteArray): Unit = throw UnsupportedOperationException("read-only: $path")
    abstract suspend fun exists(path: String): Boolean
    open suspend fun delete(path: String): Boolean = false
    open suspend fun mkdir(path: String): Boolean = false
    open suspend fun listNames(path: String): List<String> = emptyList()

    operator fun get(path: String): VfsFile = root[path]
}

interface Path {
    val pathInfo: PathInfo
}

/** The parts of a '/' separated path. */
data class PathInfo(val fullPath: String) : Path {
    override val pathInfo: PathInfo get() = this
    val baseName: String get() = fullPath.substringAfterLast('/')
    val folder: String get() = fullPath.substringBeforeLast('/', "")
    val baseNameWithoutExtension: String get() = baseName.substringBeforeLast('.', baseName)
}

val Path.extension: String get() = pathInfo.baseName.substringAfterLast('.', "")
val Path.extensionLC: String get() = extension.lowercase()
val Path.baseName: String get() = pathInfo.baseName
val Path.baseNameWithoutExtension: String get() = pathInfo.baseNameWithoutExtension

class VfsFile(val vfs: Vfs, val path: String) : Path {
    override val pathInfo: PathInfo get() = PathInfo(path)
    val fullName: String get() = path
    val absolutePath: String get() = vfs.getAbsolutePath(path)
    val parent: VfsFile get() = VfsFile(vfs, pathInfo.folder)

    /** The file at [path] relative to this one ("a/b" + "c" is "a/b/c"; "/c" starts from the root). */
    operator fun get(path: String): VfsFile = VfsFile(vfs, combine(this.path, path))

    suspend fun readBytes(): ByteArray = vfs.readBytes(path)
    suspend fun readAll(): ByteArray = readBytes()
    suspend fun readString(charset: java.nio.charset.Charset = Charsets.UTF_8): String = readBytes().toString(charset)
    suspend fun writeBytes(data: ByteArray) = vfs.writeBytes(path, data)
    suspend fun writeString(text: String) = writeBytes(text.toByteArray())
    suspend fun exists(): Boolean = vfs.exists(path)
    suspend fun delete(): Boolean = vfs.delete(path)
    suspend fun mkdir(): Boolean = vfs.mkdir(path)
    suspend fun listNames(): List<String> = vfs.listNames(path)

    override fun equals(other: Any?) = other is VfsFile && other.vfs == vfs && other.path == path
    override fun hashCode() = vfs.hashCode() * 31 + path.hashCode()
    override fun toString() = "VfsFile($absolutePath)"

    private companion object {
        fun combine(base: String, path: String): String {
            val parts = (if (path.startsWith("/")) path else "$base/$path").split('/')
            val result = ArrayDeque<String>()
            parts.forEach { part ->
                when (part) {
                    "", "." -> Unit
                    ".." -> result.removeLastOrNull()
                    else -> result.addLast(part)
                }
            }
            val joined = result.joinToString("/")
            return if (path.startsWith("/") || base.startsWith("/")) "/$joined" else joined
        }
    }
}

internal fun notFound(path: String): Nothing = throw FileNotFoundException(path)
