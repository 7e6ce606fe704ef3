/*
 * Sealed base shared by Effect and Filter; each subclass derives its resources from its own
 * fields.
 */
package io.invideo.shared.libs.gfxservice.domain.data

sealed class BaseGfxData {
    abstract val id: String
    abstract val name: String
    abstract val resources: List<String>
    abstract val thumbnailUrl: String
    abstract val isDownloaded: Boolean
    abstract val isPro: Boolean
}
