/*
 * Exposes renderer signals as read-only flows: node clicks, property updates, pixel colour
 * requests and refresh requests as SharedFlows, and selection state as a StateFlow that always
 * holds a current value.
 */
package io.invideo.shared.libs.graphics.renderer

import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface RendererSignals {
    val renderNodeClickedFlow: SharedFlow<Identifier?>
    val selectionChangeFlow: StateFlow<Boolean>
    val renderNodePropertyUpdateFlow: SharedFlow<PropertyUpdate>
    val requestPixelColorFlow: SharedFlow<String?>
    val requestRefreshFlow: SharedFlow<Unit>
}
