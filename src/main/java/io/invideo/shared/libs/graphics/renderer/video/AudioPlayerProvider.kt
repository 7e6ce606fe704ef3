/*
 * Audio PlayerProvider built from the players config with its flag fixed to false.
 */
package io.invideo.shared.libs.graphics.renderer.video

import io.invideo.shared.libs.graphics.renderer.PlayersConfig

class AudioPlayerProvider(playersConfig: PlayersConfig) :
    PlayerProvider(playersConfig, false)
