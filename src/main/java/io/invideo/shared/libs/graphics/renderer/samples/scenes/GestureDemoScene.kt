/*
 * Demo scene in which clicking a node selects it, tinting it aqua and starting gesture
 * recognition, while clicking the background or the selected node again clears the selection.
 * Every selection change goes through one signal, which records the selected node, tells the
 * renderer's selection flow whether anything is selected, and lets each node restore its tint and
 * close its gesture handle.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.input.onClick
import com.soywiz.korge.view.Image
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.SolidRect
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.anchor
import com.soywiz.korge.view.center
import com.soywiz.korge.view.centerOnStage
import com.soywiz.korge.view.xy
import com.soywiz.korim.color.Colors
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.async.Signal
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korio.lang.Closeable
import io.invideo.shared.libs.graphics.renderer.MutableRendererSignals

class GestureDemoScene : DemoScene() {

    val onSelectionChanged = Signal<NodeId>()
    var currentSelectedNode = NodeId.NONE

    init {
        // Registered at construction, before the scene's other handlers, so the stored selection
        // tracks every value emitted.
        onSelectionChanged { currentSelectedNode = it }
    }

    override suspend fun SContainer.sceneInit() {
        // Sync with the MutableRendererSignals
        val selectionChangeFlow = injector.get(MutableRendererSignals::class).selectionChangeFlow
        onSelectionChanged {
            // True for any selected node, false once selection returns to NONE.
            selectionChangeFlow.value = it != NodeId.NONE
        }
    }

    override suspend fun SContainer.sceneMain() {
        SolidRect(200.0, 200.0, Colors.GREEN).addTo(this).apply {
            center()
            // center() sets the anchor to the middle, so the rectangle is centred at (200, 200).
            xy(200, 200)
            setupGestures(this, NodeId.SOLID_RECT)
        }

        resourcesVfs["korge.png"].readBitmap().let { bitmap ->
            Image(bitmap).addTo(this).apply {
                anchor(.5, .5)
                centerOnStage()
                setupGestures(this, NodeId.IMAGE)
            }
        }

        // Clicking the background clears the selection
        onClick {
            onSelectionChanged(NodeId.NONE)
        }
    }

    private fun setupGestures(view: View, nodeId: NodeId) {
        var gestureJob: Closeable? = null
        // Captured once at setup so deselection restores the tint the view started with.
        val initialTint = view.tint
        onSelectionChanged {
            if (it == nodeId) {
                view.tint = Colors.AQUA
                gestureJob = view.startGestureRecognition()
            } else {
                view.tint = initialTint
                gestureJob?.close()
            }
        }

        // Clicking a node toggles its selection
        view.onClick {
            // Reads the shared selection, so a second click on the selected node deselects it.
            if (currentSelectedNode == nodeId) {
                onSelectionChanged(NodeId.NONE)
            } else {
                onSelectionChanged(nodeId)
            }
        }
    }

    enum class NodeId {
        NONE,
        SOLID_RECT,
        IMAGE
    }
}
