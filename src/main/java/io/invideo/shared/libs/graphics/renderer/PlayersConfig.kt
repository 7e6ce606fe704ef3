/*
 * Maps string keys to player cache limits, with a fallback limit of five; DEFAULT has no keyed
 * entries.
 */
package io.invideo.shared.libs.graphics.renderer

data class PlayersConfig(
    val configs: Map<String, PlayerCacheConfig>,
    val default: PlayerCacheConfig = DEFAULT_PLAYER_CACHE_CONFIG
) {
    companion object {
        val DEFAULT_PLAYER_CACHE_CONFIG = PlayerCacheConfig(5)
        val DEFAULT = PlayersConfig(emptyMap())
    }
}
