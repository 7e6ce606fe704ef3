/*
 * Declares callbacks for timeline structure edits: adding clips, music, layers, base media and
 * text, editing text, and changing, splitting, duplicating or deleting a clip.
 */
package io.invideo.muses.androidInVideo.feature.timeline.listener

import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioMediaAnalytics
import io.invideo.shared.libs.timelineinteraction.data.Media

interface TimelineActionListener {
    fun addClip(renderNode: Media)
    fun addMusic(media: Media.AudioMedia, analytics: AudioMediaAnalytics?)
    fun addLayer(layerType: LayerType)
    fun addBaseMedia(list: List<Media>)
    fun addText(text: String)
    fun updateText(text: String)
    /**
     * changeClip, splitClip, duplicateClip and deleteClip take no arguments and name no clip.
     */
    fun changeClip()
    fun splitClip()
    fun duplicateClip()
    fun deleteClip()
    fun dismissPanel()
    /**
     * Moves a base media item, looked up by Identifier, to an Int position.
     */
    fun moveBaseMedia(id: Identifier, index: Int)
    fun deleteBaseMedia(id: Identifier)
}
