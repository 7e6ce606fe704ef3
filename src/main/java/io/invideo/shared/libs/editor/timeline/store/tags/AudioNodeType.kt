/*
 * Lists the two audio node categories, each carrying the string key it is identified by.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

enum class AudioNodeType(override val key: String) : Keyed {
    MUSIC("music"),
    VOICE_OVER("voice_over");
}
