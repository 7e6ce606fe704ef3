/*
 * An event naming the node identifier to select; the identifier may be null.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.Identifier

data class SelectRenderNodeEvent(val identifier: Identifier?) : Event()
