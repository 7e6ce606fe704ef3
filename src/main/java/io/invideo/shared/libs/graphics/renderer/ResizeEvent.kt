/*
 * An event carrying a Size for a resize; as a data class, it compares by value.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.Size

data class ResizeEvent(val size: Size) : Event()
