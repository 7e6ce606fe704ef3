/*
 * Where a shader comes from, local or server, keyed by lowercase strings.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

enum class ShaderSrcType(override val key: String) : Keyed {
    LOCAL("local"),
    SERVER("server")
}
