/*
 * Snapshot of a panel that kotlinx.serialization can encode; only clipId has no default.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

import kotlinx.serialization.Serializable

@Serializable
data class PanelState(
    val clipId: String,
    val scrollOffset: Double = 0.0,
    val panelBehaviour: PanelBehaviour = PanelBehaviour.NONE,
    val panelProperty: PanelProperty = PanelProperty.NONE
)
