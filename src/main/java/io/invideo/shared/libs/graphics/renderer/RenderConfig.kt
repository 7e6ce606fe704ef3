/*
 * Holds an output size together with the RenderMode to render in.
 */
package io.invideo.shared.libs.graphics.renderer

import io.invideo.shared.libs.graphics.rendernode.Size

class RenderConfig(
    val size: Size,
    val renderMode: RenderMode
)
