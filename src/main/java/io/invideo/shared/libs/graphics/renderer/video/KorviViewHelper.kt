/*
 * Helpers for view updates: a one-shot updater, a check for whether a Playable changed, and lookup
 * of a KorviView's event component.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.korge.component.EventComponent
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addUpdater
import com.soywiz.korio.lang.Cancellable
import com.soywiz.korio.lang.cancel

import io.invideo.shared.libs.media.avcore.Playable

fun View.addUpdaterOnce(block: () -> Unit) {
    var cancellable: Cancellable? = null
    cancellable =
        addUpdater {
            // Cancels this updater through the outer variable before running block, so later
            // frames skip it.
            cancellable?.cancel()
            block()
        }
}

internal fun Playable?.isDirty(new: Playable): Boolean {
    // A null receiver always counts as dirty; start and duration are compared in whole
    // milliseconds, so sub-millisecond differences are ignored.
    return this == null ||
        this.vfsFile.absolutePath != new.vfsFile.absolutePath ||
        this.start.inWholeMilliseconds != new.start.inWholeMilliseconds ||
        this.playDuration.inWholeMilliseconds != new.playDuration.inWholeMilliseconds
}

fun KorviView.getEventComponent(): EventComponent? =
    this.getComponentsOfType(EventComponent)?.find { it is EventComponent } as? EventComponent
