/*
 * Korge event that carries the list of resources marked as preserved.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource

data class ReleaseResourceEvent(val preservedResources: List<IVResource>) : Event()
