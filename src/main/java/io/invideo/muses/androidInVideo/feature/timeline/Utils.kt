/*
 * Converts clips and editor state into timeline-interaction data: reorder entries, a media type,
 * and path and type checks read from a clip's render node. It also converts between clip state and
 * panel properties or behaviours, and tests whether the current UI is a property panel.
 * toPanelState builds on the private property mapping and the behaviour mapping.
 * isDestinationPropertyPanel compares a navigation label against seven string resources.
 */
package io.invideo.muses.androidInVideo.feature.timeline

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.shared.features.timeline.presentation.statemanagement.ClipStateProperty
import io.invideo.shared.features.timeline.presentation.statemanagement.EditorState
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.playStartTime
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.type
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getPath as getRenderNodePath
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelBehaviour
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import kotlin.time.Duration

/**
 * An infinite play start time becomes 0 ms. Both values are truncated to whole milliseconds, so
 * 1.9999 s becomes 1999.
 */
internal fun Clip.toReorderMedia() =
    ReorderMedia(
        id = id.value,
        path = getPath(),
        playStartTimeMs = playStartTime.takeIf { it != Duration.INFINITE }?.inWholeMilliseconds ?: 0L,
        durationMs = duration.inWholeMilliseconds,
    )

/**
 * Precondition: renderNode must be a VisualNode, or the cast throws ClassCastException. A missing
 * base leaf gives a null node, which falls to BLANK like any other unmatched node.
 */
internal fun Clip.mediaType(): MediaType {
    val baseNode = (renderNode as VisualNode).getBaseLeafNode()
    baseNode?.node.let { node ->
        return when (node) {
            is Node.Image -> MediaType.PHOTO
            is Node.Video -> MediaType.VIDEO
            is Node.Gif -> MediaType.GIF
            else -> MediaType.BLANK
        }
    }
}

/**
 * The path is taken from the render node through the aliased getPath extension.
 */
internal fun Clip.getPath() = renderNode.getRenderNodePath()

/**
 * The is-check comes first, so non-audio nodes give false without the cast being reached.
 */
internal val Clip.isVoiceOver get() = (renderNode is AudioNode) && (renderNode as AudioNode).type == AudioNodeType.VOICE_OVER
/**
 * The safe cast makes any non-leaf node, or a leaf holding a non-video node, give false.
 */
internal val Clip.isVideo get() = ((renderNode as? VisualNode.Leaf<*>)?.node) is Node.Video

/**
 * This mapping is exhaustive and one-to-one over the thirteen ClipStateProperty values, with no
 * else branch.
 */
private fun ClipStateProperty.toPanelProperty() = when (this) {
    ClipStateProperty.FILTER -> PanelProperty.FILTER
    ClipStateProperty.EFFECT -> PanelProperty.EFFECT
    ClipStateProperty.ADJUSTMENT -> PanelProperty.ADJUSTMENT
    ClipStateProperty.GRAIN -> PanelProperty.GRAIN
    ClipStateProperty.MASK -> PanelProperty.MASK
    ClipStateProperty.VOLUME -> PanelProperty.VOLUME
    ClipStateProperty.SPEED -> PanelProperty.SPEED
    ClipStateProperty.TURN -> PanelProperty.TURN
    ClipStateProperty.COLOR -> PanelProperty.COLOR
    ClipStateProperty.FONT -> PanelProperty.FONT
    ClipStateProperty.ALIGN -> PanelProperty.ALIGN
    ClipStateProperty.ANIMATE -> PanelProperty.ANIMATE
    ClipStateProperty.NONE -> PanelProperty.NONE
}

/**
 * Every ClipStateProperty survives a round trip through toPanelProperty and back. Any
 * PanelProperty without a listed counterpart, including NONE, maps to NONE.
 */
internal fun PanelProperty.toClipStateProperty() = when (this) {
    PanelProperty.FILTER -> ClipStateProperty.FILTER
    PanelProperty.EFFECT -> ClipStateProperty.EFFECT
    PanelProperty.ADJUSTMENT -> ClipStateProperty.ADJUSTMENT
    PanelProperty.GRAIN -> ClipStateProperty.GRAIN
    PanelProperty.MASK -> ClipStateProperty.MASK
    PanelProperty.VOLUME -> ClipStateProperty.VOLUME
    PanelProperty.SPEED -> ClipStateProperty.SPEED
    PanelProperty.TURN -> ClipStateProperty.TURN
    PanelProperty.COLOR -> ClipStateProperty.COLOR
    PanelProperty.FONT -> ClipStateProperty.FONT
    PanelProperty.ALIGN -> ClipStateProperty.ALIGN
    PanelProperty.ANIMATE -> ClipStateProperty.ANIMATE
    else -> ClipStateProperty.NONE
}

/**
 * Two enums named PanelBehaviour are in scope, so the source enum is written out in full; the four
 * values map by name.
 */
internal fun io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour.toPanelBehaviour() =
    when (this) {
        io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour.SHOW -> PanelBehaviour.SHOW
        io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour.SWAP -> PanelBehaviour.SWAP
        io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour.UPDATE -> PanelBehaviour.UPDATE
        io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour.NONE -> PanelBehaviour.NONE
    }

/**
 * The selected identifier, offset, behaviour and property are copied into a PanelState, with
 * behaviour and property converted by the mappings above.
 */
internal fun EditorState.Selected.toPanelState() = PanelState(
    clipId = identifier.value,
    scrollOffset = offset,
    panelBehaviour = panelBehaviour.toPanelBehaviour(),
    panelProperty = property.toPanelProperty()
)

/**
 * This returns true only when the topmost, last-listed fragment implements IPropertyPanel; an
 * empty fragment list gives false.
 */
@Suppress("unused")
internal fun isFragmentPropertyPanel(fragmentManager: FragmentManager): Boolean {
    val fragments = fragmentManager.fragments
    return fragments.isNotEmpty() && fragments.last() is IPropertyPanel
}

/**
 * A null destination gives a null label. The label is matched by display text, so a destination
 * counts as a panel only if its label equals one of these seven resource strings exactly.
 */
internal fun isDestinationPropertyPanel(
    context: Context,
    currentDestination: NavDestination?
) =
    currentDestination?.label.let {
        it == context.getString(R.string.media_property_panel)
                || it == context.getString(R.string.audio_property_panel)
                || it == context.getString(R.string.text_property_panel)
                || it == context.getString(R.string.sticker_property_panel)
                || it == context.getString(R.string.transition_panel)
                || it == context.getString(R.string.screen_format_panel)
                || it == context.getString(R.string.canvas_panel)
    }
