/*
 * Passes a bitmap slice to IVImage, with the width and height defaulting to the slice's own pixel
 * size.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korim.bitmap.BmpSlice

internal class ImageView(
    bitmap: BmpSlice,
    w: Double = bitmap.width.toDouble(),
    h: Double = bitmap.height.toDouble()
) : IVImage(bitmap, w, h)
