/*
 * Swings an image loaded from resources back and forth forever, rotating it about its centre
 * between minus and plus 16 degrees.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.klock.seconds
import com.soywiz.korge.tween.get
import com.soywiz.korge.tween.tween
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.anchor
import com.soywiz.korge.view.image
import com.soywiz.korge.view.position
import com.soywiz.korge.view.scale
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korma.geom.degrees
import com.soywiz.korma.interpolation.Easing

class AnimationDemoScene : DemoScene() {
    override suspend fun SContainer.sceneMain() {
        val minRotation = (-16).degrees
        val maxRotation = 16.degrees
        val image = image(resourcesVfs["korge.png"].readBitmap()) {
            rotation = maxRotation
            // A centre anchor makes the rotation pivot on the image's middle and places that
            // middle at the given position.
            anchor(.5, .5)
            scale(0.8)
            position(256, 256)
        }

        // The image starts at maxRotation, so this first tween swings it to the minimum; each
        // tween suspends until it finishes, so the loop's swings run one after another.
        image.tween(image::rotation[minRotation], time = 1.seconds, easing = Easing.EASE_IN_OUT)
        while (true) {
            image.tween(image::rotation[maxRotation], time = 1.seconds, easing = Easing.EASE_IN_OUT)
            image.tween(image::rotation[minRotation], time = 1.seconds, easing = Easing.EASE_IN_OUT)
        }
    }
}
