/*
 * Wraps an existing texture name so the image draws from it directly, with GL_TEXTURE_2D as the
 * target when none is given.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.korim.bitmap.ForcedTexNativeImage

class RSNativeImage(
  width: Int, height: Int, val name2: UInt,
  val target2: Int?
) : ForcedTexNativeImage(width, height, true) {
  override val forcedTexId: Int
    get() = name2.toInt()
  override val forcedTexTarget: Int
    // 3553 = GL_TEXTURE_2D
    get() = target2 ?: 3553
}
