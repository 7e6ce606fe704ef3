/*
 * Holds a single player cache limit, maxPlayers, as an immutable value.
 */
package io.invideo.shared.libs.graphics.renderer

data class PlayerCacheConfig(
    val maxPlayers: Int
)
