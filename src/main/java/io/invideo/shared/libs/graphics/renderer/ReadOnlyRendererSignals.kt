/*
 * Exposes the five flows of a MutableRendererSignals as read-only views. Holders can collect from
 * them but cannot emit, and cannot cast these references back to the mutable types.
 */
package io.invideo.shared.libs.graphics.renderer

import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ReadOnlyRendererSignals(rendererSignals: MutableRendererSignals) : RendererSignals {
    /**
     * Each wrapper reads the same underlying flow, so values emitted on the mutable object reach
     * collectors here.
     */
    override val selectionChangeFlow: StateFlow<Boolean> = rendererSignals.selectionChangeFlow.asStateFlow()
    override val renderNodeClickedFlow: SharedFlow<Identifier?> = rendererSignals.renderNodeClickedFlow.asSharedFlow()
    override val renderNodePropertyUpdateFlow: SharedFlow<PropertyUpdate> = rendererSignals.renderNodePropertyUpdateFlow.asSharedFlow()
    override val requestRefreshFlow: SharedFlow<Unit> = rendererSignals.requestRefreshFlow.asSharedFlow()
    override val requestPixelColorFlow: SharedFlow<String> = rendererSignals.requestPixelColorFlow.asSharedFlow()
}
