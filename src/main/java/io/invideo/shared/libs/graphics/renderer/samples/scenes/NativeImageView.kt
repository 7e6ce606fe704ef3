/*
 * Image view over a fixed native image, sliced once at construction.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.BaseImage
import com.soywiz.korim.bitmap.slice

internal class NativeImageView(private val nativeImage: MyNativeImage) : BaseImage(nativeImage.slice())
