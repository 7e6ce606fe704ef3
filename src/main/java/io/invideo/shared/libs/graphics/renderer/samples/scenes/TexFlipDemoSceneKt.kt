/*
 * Loads an image file into a Texture backed by a given AG, and unwraps such a Texture into a
 * MyNativeImage with the same size.
 */
@file:JvmName("TexFlipDemoSceneKt")

package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korag.AG
import com.soywiz.korge.render.Texture
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.VfsFile

suspend fun VfsFile.readTexture(ag: AG): Texture {
    val bmp = this.readBitmap()
    val agTexture = ag.createTexture(bmp)
    agTexture.bindEnsuring()
    return Texture(agTexture, bmp.width, bmp.height)
}

fun Texture.toMyNativeImage(): MyNativeImage {
    val base = this.base
    // The cast expects the base to hold an AG.Texture. Any other kind of base throws
    // ClassCastException.
    val agTexture = base.base as AG.Texture
    return MyNativeImage(agTexture, this.width, this.height)
}
