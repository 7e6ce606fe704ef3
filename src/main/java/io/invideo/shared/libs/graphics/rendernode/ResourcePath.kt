/*
 * Wraps a path string, with the subtype telling local files from bundled resources.
 */
package io.invideo.shared.libs.graphics.rendernode

sealed class ResourcePath {
    abstract val value: String

    data class Local(override val value: String) : ResourcePath()
    data class Bundled(override val value: String) : ResourcePath()

}
