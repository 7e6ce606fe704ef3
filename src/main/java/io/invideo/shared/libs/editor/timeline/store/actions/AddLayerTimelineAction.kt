/*
 * Requests a new timeline layer of the given type, carrying nothing else.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.LayerType

data class AddLayerTimelineAction(val layerType: LayerType) : TimelineAction()
