/*
 * Android provider handing out okio's default system file system.
 */
package io.invideo.shared.features.project.data

import okio.FileSystem

class AndroidFileSystemProvider : FileSystemProvider {

    override val fileSystem: FileSystem = FileSystem.SYSTEM
}
