/*
 * Declares one callback that takes nullable panel metadata and a child-panel update flag.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData

interface IPropertyPanel {

    fun updatePanelMetaData(data: IPanelMetaData?, updateDataToChildPanel: Boolean)
}
