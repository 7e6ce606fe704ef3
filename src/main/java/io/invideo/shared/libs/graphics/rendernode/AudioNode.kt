/*
 * Describes an audio clip by play start, play duration, source duration, volume, speed and
 * resource path, with volume and speed defaulting to 1.
 */
package io.invideo.shared.libs.graphics.rendernode

import kotlin.time.Duration

data class AudioNode(
    override val id: Identifier,
    val playStartTime: Duration,
    val playDuration: Duration,
    val sourceDuration: Duration,
    val volume: Float = 1.0F,
    val speed: Float = 1.0F,
    val resourcePath: ResourcePath,
    override val tags: Map<String, String> = emptyTags()
) : RenderNode() {
    companion object
}
