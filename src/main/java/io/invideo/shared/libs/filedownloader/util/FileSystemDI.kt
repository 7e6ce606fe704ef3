/*
 * Supplies the host machine's real file system, the okio FileSystem.SYSTEM instance, to code that
 * needs a FileSystem.
 */
package io.invideo.shared.libs.filedownloader.util

import okio.FileSystem

fun getFileSystem(): FileSystem {
    return FileSystem.SYSTEM
}
