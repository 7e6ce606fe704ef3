/*
 * Lays out three image views in a row, each built from the scene's AG textures, and puts a label
 * under each naming its view class. Every view is scaled to a quarter, and each one sits one step
 * further right, so the views start at x 0, 168 and 336.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.position
import com.soywiz.korge.view.positionX
import com.soywiz.korge.view.scale
import com.soywiz.korge.view.text
import com.soywiz.korio.file.std.resourcesVfs

class TexFlipDemoScene : DemoScene() {

    override suspend fun SContainer.sceneMain() {
        // pos is the running x offset. It advances by step after each view, so each label starts
        // at the same x as the view above it.
        var pos = 0.0
        val scl = 0.25
        val step = 168.0
        val y = 148.0

        val texture = resourcesVfs["korge.png"].readTexture(this@TexFlipDemoScene.ag)
        val textureNegate = resourcesVfs["korge_negate.png"].readTexture(this@TexFlipDemoScene.ag)
        val texFlipView = BitmapFlipper(texture.toMyNativeImage(), textureNegate.toMyNativeImage())
        texFlipView.scale(scl).positionX(pos).addTo(this)
        // The non-null assertion expects simpleName to exist for these named classes. The label
        // sits at y 148, below the scaled view.
        text(texFlipView::class.simpleName!!).position(pos, y).addTo(this)
        pos += step

        val nativeView = NativeImageView(resourcesVfs["korge.png"].readTexture(this@TexFlipDemoScene.ag).toMyNativeImage())
        nativeView.scale(scl).positionX(pos).addTo(this)
        text(nativeView::class.simpleName!!).position(pos, y).addTo(this)
        pos += step

        // Unlike the two views above, this view takes the Texture itself rather than its
        // MyNativeImage conversion.
        val nativeImageEveryFrame = NativeImageEveryFrame(resourcesVfs["korge.png"].readTexture(this@TexFlipDemoScene.ag))
        nativeImageEveryFrame.scale(scl).positionX(pos).addTo(this)
        text(nativeImageEveryFrame::class.simpleName!!).position(pos, y).addTo(this)
        pos += step

    }
}
