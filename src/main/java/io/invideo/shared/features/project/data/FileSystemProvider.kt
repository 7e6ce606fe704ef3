/*
 * Abstracts where file access comes from, so callers can swap file systems.
 */
package io.invideo.shared.features.project.data

import okio.FileSystem

interface FileSystemProvider {
    val fileSystem: FileSystem
}
