/*
 * Declares the operations a player pool must offer: clearing itself and removing a single
 * KorviVideo player.
 */
package io.invideo.shared.libs.media.avcore

import com.soywiz.korvi.KorviVideo

interface PlayerPool {
    fun clear()
    fun removePlayer(player: KorviVideo)
}
