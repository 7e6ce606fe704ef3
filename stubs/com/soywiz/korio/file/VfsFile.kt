// Stands in for KorGE/korlibs 3.x (korio): com.soywiz.korio.file.VfsFile on the local file system,
// PathInfo and the extension helpers.
package com.soywiz.korio.file

import java.io.File

class VfsFile(val path: String) {
    val absolutePath: String get() = File(path).absolutePath

    operator fun get(path: String): VfsFile = VfsFile(File(this.path, path).path)

    /** Creates this directory and its parents; true when it exists afterwards. */
    suspend fun mkdir(): Boolean = File(path).run { mkdirs() || isDirectory }
}

class PathInfo(val fullPath: String)

/** The part of the last path segment after its last dot, or "" when it has none. */
val PathInfo.extension: String
    get() = fullPath.substringAfterLast('/').substringAfterLast('.', "")

val VfsFile.extensionLC: String get() = PathInfo(path).extension.lowercase()
