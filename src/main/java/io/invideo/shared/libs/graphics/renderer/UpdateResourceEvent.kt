/*
 * An event pairing a resource with a flag that tells whether to load it.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource

data class UpdateResourceEvent(val resource: IVResource, val shouldLoad: Boolean) : Event()
