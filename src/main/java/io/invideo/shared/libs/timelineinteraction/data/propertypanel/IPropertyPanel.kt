/*
 * Contract for a panel that exposes its type and current state and takes metadata updates.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData

interface IPropertyPanel {
    @Deprecated("This is only to support Experiment of StatePanel. It will be remove soon")
    fun updatePanelMetaData(data: IPanelMetaData, updateDataToChildPanel: Boolean)
    /**
     * Takes the same metadata as updatePanelMetaData, without the child-panel flag.
     */
    fun updateStateOfPanel(metaData: IPanelMetaData)

    // Properties
    val panelType: PanelType
    val panelState: PanelState
}
