// Stands in for KorGE/korlibs 3.x (korio): com.soywiz.korio.file.std localVfs, resourcesVfs and
// VfsFileFromData. The local file system is the disk; resources are the app's assets (through the
// Android context in the coroutine context, see korio.android) or else the class path.
package com.soywiz.korio.file.std

import com.soywiz.korio.android.androidContextOrNull
import com.soywiz.korio.file.Vfs
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.notFound
import java.io.File

class LocalVfs(private val base: String) : Vfs() {
    private fun file(path: String) = if (path.isEmpty()) File(base) else File(base, path)

    override fun getAbsolutePath(path: String): String = file(path).absolutePath
    override suspend fun readBytes(path: String): ByteArray = file(path).takeIf { it.isFile }?.readBytes() ?: notFound(getAbsolutePath(path))
    override suspend fun writeBytes(path: String, data: ByteArray) = file(path).writeBytes(data)
    override suspend fun exists(path: String) = file(path).exists()
    override suspend fun delete(path: String) = file(path).delete()
    override suspend fun mkdir(path: String) = file(path).mkdirs()
    override suspend fun listNames(path: String) = file(path).list()?.toList() ?: emptyList()
}

/** The file at [path] on disk. */
fun localVfs(path: String): VfsFile = LocalVfs(path).root
fun localVfs(file: File): VfsFile = localVfs(file.absolutePath)

object ResourcesVfs : Vfs() {
    private fun open(path: String) = ResourcesVfs::class.java.classLoader?.getResourceAsStream(path)

    override suspend fun readBytes(path: String): ByteArray {
        androidContextOrNull()?.let { context ->
            runCatching { context.assets.open(path).use { return it.readBytes() } }
        }
        return open(path)?.use { it.readBytes() } ?: notFound(path)
    }

    override suspend fun exists(path: String): Boolean {
        androidContextOrNull()?.let { context ->
            if (runCatching { context.assets.open(path).close() }.isSuccess) return true
        }
        return open(path)?.also { it.close() } != null
    }
}

val resourcesVfs: VfsFile get() = ResourcesVfs.root

/** Drops what resources have cached (they are read on every call here, so nothing). */
fun cleanUpResourcesVfs() = Unit

class MemoryVfs(private val data: ByteArray, private val name: String) : Vfs() {
    override suspend fun readBytes(path: String): ByteArray = if (path == name) data else notFound(path)
    override suspend fun exists(path: String) = path == name
}

/** A file holding [data] in memory, named [name]. */
fun ByteArray.asMemoryVfsFile(name: String = "file.bin"): VfsFile = MemoryVfs(this, name)[name]

fun VfsFileFromData(data: ByteArray, ext: String = "bin", basename: String = "file"): VfsFile = data.asMemoryVfsFile("$basename.$ext")
