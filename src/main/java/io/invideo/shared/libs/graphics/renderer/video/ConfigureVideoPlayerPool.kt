/*
 * Builds a PlayerPool backed by ExoPlayerPool, passing maxPlayers and isVideo straight through.
 */
package io.invideo.shared.libs.graphics.renderer.video

import io.invideo.shared.libs.media.avcore.ExoPlayerPool
import io.invideo.shared.libs.media.avcore.PlayerPool

fun createPlayerPool(maxPlayers: Int, isVideo: Boolean): PlayerPool =
    ExoPlayerPool(maxPlayers, isVideo)
