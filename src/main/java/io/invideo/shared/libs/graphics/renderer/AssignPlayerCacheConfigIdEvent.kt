/*
 * An event that carries a map from each node identifier to a player cache config identifier.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.Identifier

data class AssignPlayerCacheConfigIdEvent(
    val nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>
) : Event()
