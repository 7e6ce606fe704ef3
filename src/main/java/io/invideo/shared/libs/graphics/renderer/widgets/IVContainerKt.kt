/*
 * Builder helpers that create an IVContainer inside a parent container and set its position.
 */
@file:JvmName("IVContainerKt")

package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.view.Container
import com.soywiz.korge.view.DummyView
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo

inline fun Container.ivContainer(
    initialContent: View = DummyView(),
    callback: (IVContainer.() -> Unit) = {},
): IVContainer = IVContainer(initialContent).addTo(this, callback)

/**
 * Returns the receiver with its own type, so calls can be chained.
 */
fun <T : IVContainer> T.ivXY(x: Number, y: Number): T {
    this.ivX = x.toDouble()
    this.ivY = y.toDouble()
    return this
}
