/*
 * Maps a file extension to a media type using fixed extension sets, built once for each media
 * type. Any extension that is in no set falls back to RESOURCE.
 */
package io.invideo.shared.libs.filedownloader.downloader

import io.invideo.shared.libs.filedownloader.util.FileMediaType

@Suppress("MagicNumber")
internal class FileTypeExt(
    private val fileMediaType: FileMediaType,
    private val extensions: Set<String>,
) {
    companion object {
        /**
         * The when is exhaustive, so adding a FileMediaType value forces a new branch here.
         */
        private val fileTypeExtList = FileMediaType.values().map { fileType ->
            FileTypeExt(
                fileType,
                when (fileType) {
                    FileMediaType.AUDIO -> setOf("mp3", "wav", "aac")
                    FileMediaType.IMAGE -> setOf("svg", "png", "jpg", "jpeg", "webp")
                    FileMediaType.VIDEO -> setOf("mp4", "webm")
                    FileMediaType.FONT -> setOf("ttf", "otf", "woff")
                    FileMediaType.RESOURCE -> setOf("json", "glsl")
                },
            )
        }

        /**
         * Matching is exact and case-sensitive: "jpg" gives IMAGE, while "JPG" or "txt" gives
         * RESOURCE.
         */
        fun fileTypeByExtension(ext: String): FileMediaType {
            return fileTypeExtList.firstOrNull { it.extensions.contains(ext) }?.fileMediaType
                ?: FileMediaType.RESOURCE
        }
    }
}
