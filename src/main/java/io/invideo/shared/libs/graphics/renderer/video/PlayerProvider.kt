/*
 * Caches players per pool id: an id with a configured player limit gets its own player-id map and
 * pool, and every other id shares the default ones. getPlayer fills the maps lazily,
 * removeAllPlayers drops every player not in the preserved list and closes it, and
 * releaseResources empties all maps and pools.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.korvi.KorviVideo

import io.invideo.shared.libs.dsa.HashBiMap
import io.invideo.shared.libs.graphics.renderer.PlayersConfig
import io.invideo.shared.libs.media.avcore.PlayerPool

abstract class PlayerProvider(
  private val playersConfig: PlayersConfig,
  val isVideo: Boolean
) {
  private val mediaResourceMap = mutableMapOf<String, HashBiMap<String, KorviVideo>>()
  private val defaultResource = HashBiMap<String, KorviVideo>()
  private val playerPoolMap = mutableMapOf<String, PlayerPool>()

  private val defaultPlayerPool = createPlayerPool(playersConfig.default.maxPlayers, isVideo)

  fun getMediaResourceMap(id: String?): HashBiMap<String, KorviVideo> {
    if (id == null) {
      return defaultResource
    }

    // An id counts as configured only when its config has a maxPlayers value; otherwise it shares
    // the default map, the same as a null id.
    val maxPlayers = playersConfig.configs[id]?.maxPlayers

    return if (maxPlayers == null) {
      defaultResource
    } else {
      mediaResourceMap.getOrPut(id) { HashBiMap() }
    }
  }

  fun getPlayerPool(id: String?): PlayerPool {
    if (id == null) {
      return defaultPlayerPool
    }

    val maxPlayers = playersConfig.configs[id]?.maxPlayers
      ?: return defaultPlayerPool

    return playerPoolMap.getOrPut(id) { createPlayerPool(maxPlayers, isVideo) }
  }

  suspend fun getPlayer(
    poolId: String?,
    playerId: String,
    createPlayer: suspend () -> KorviVideo
  ): KorviVideo {
    val videos = getMediaResourceMap(poolId)
    return videos[playerId]
      ?: createPlayer().also {
        videos.forcePut(playerId, it)
      }
  }

  suspend fun removeAllPlayers(preservedPlayerIds: List<String>) {
    removeFromMap(preservedPlayerIds, defaultPlayerPool, defaultResource)

    mediaResourceMap.forEach { (id, map) ->
      val pool = playerPoolMap[id]!!
      removeFromMap(preservedPlayerIds, pool, map)
    }
  }

  private suspend fun removeFromMap(
    preservedPlayerIds: List<String>,
    pool: PlayerPool,
    resourceMap: HashBiMap<String, KorviVideo>
  ) {
    resourceMap.entries
      .filterNot { preservedPlayerIds.contains(it.key) }
      .associate { it.toPair() }
      .let {
        it.forEach { entry ->
          pool.removePlayer(entry.value)
          resourceMap.remove(entry.key)
        }
        // Players are closed only after each one has left both the pool and the map.
        it.map { it.value }.forEach { it.close() }
      }
  }

  fun releaseResources() {
    mediaResourceMap.clear()
    defaultResource.clear()

    playerPoolMap.forEach {
      it.value.clear()
    }
    // Per-id pools are dropped and rebuilt on demand, while the default pool is only cleared and
    // stays in use.
    playerPoolMap.clear()

    defaultPlayerPool.clear()
  }
}
