/*
 * Lists media categories, each paired with a directory name.
 */
package io.invideo.shared.libs.filedownloader.util

enum class FileMediaType(val dirName: String) {
    AUDIO("Audio"),
    IMAGE("Image"),
    VIDEO("Video"),
    FONT("Font"),
    RESOURCE("Resources"),
}
