/*
 * A player provider whose pools are always created with isVideo set to true.
 */
package io.invideo.shared.libs.graphics.renderer.video

import io.invideo.shared.libs.graphics.renderer.PlayersConfig

internal class VideoPlayerProvider(playersConfig: PlayersConfig) : PlayerProvider(playersConfig, true)
