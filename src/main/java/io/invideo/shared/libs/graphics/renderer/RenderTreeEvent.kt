/*
 * An event carrying a RenderTree; as a data class, instances compare by value.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.RenderTree

data class RenderTreeEvent(val renderTree: RenderTree) : Event()
