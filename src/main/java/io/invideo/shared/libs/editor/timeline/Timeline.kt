/*
 * Models the whole timeline as layers of clips, starting at zero and ending at the latest clip end
 * in any layer.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.emptyTags
import kotlin.time.Duration

data class Timeline(
    override val id: Identifier,
    val layers: List<Layer>,
    val backingNode: VisualNode.Container = createBackingNode(Identifier.createNew()),
    val canvasSizeInfo: CanvasSizeInfo = CanvasSizeInfo(Size(1600.0, 900.0)),
    val tags: Map<String, String> = emptyTags(),
) : TimelineElement() {

    override val startTime: Duration = Duration.ZERO
    /**
     * Computed once on first access; for example, clips ending at 5s and 8s give 8s, and the
     * result is zero when no layer holds clips.
     */
    override val duration: Duration by lazy {
        (layers.maxOfOrNull { it.endTime } ?: Duration.ZERO) - startTime
    }

    private inline val Layer.endTime: Duration
        get() = clips.maxOfOrNull { it.endTime } ?: Duration.ZERO

    companion object {
        fun createBackingNode(id: Identifier) = VisualNode(id, emptyList(), Properties.DEFAULT, emptyList())
    }
}
