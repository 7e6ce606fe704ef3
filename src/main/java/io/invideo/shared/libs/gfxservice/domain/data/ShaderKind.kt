/*
 * Shader kinds, each carrying a lowercase name string: single, chained or unknown.
 */
package io.invideo.shared.libs.gfxservice.domain.data

enum class ShaderKind(
    val kindName: String
) {
    SINGLE(
        kindName = "single"
    ),
    CHAINED(
        kindName = "chained"
    ),
    UNKNOWN(
        kindName = "unknown"
    ),
}
