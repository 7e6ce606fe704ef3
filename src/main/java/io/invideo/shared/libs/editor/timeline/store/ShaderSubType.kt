/*
 * Background shader variants; each carries its key plus the ShaderType it belongs to, which for
 * every current entry is BACKGROUND.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

/**
 * Sub types of background shader
 *
 * def: background
 */
enum class ShaderSubType(
    override val key: String,
    val parentType: ShaderType
) : Keyed {
    COLOR("color", ShaderType.BACKGROUND),
    GRADIENT("gradient", ShaderType.BACKGROUND),
    PATTERN("pattern", ShaderType.BACKGROUND),
    BLUR("blur", ShaderType.BACKGROUND)
}
