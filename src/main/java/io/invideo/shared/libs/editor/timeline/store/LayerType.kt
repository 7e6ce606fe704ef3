/*
 * Kinds of timeline layer, each with a lowercase string key via Keyed.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

enum class LayerType(override val key: String): Keyed {
    VISUAL("visual"),
    AUDIO("audio"),
    BASE_MEDIA("base_media")
}
