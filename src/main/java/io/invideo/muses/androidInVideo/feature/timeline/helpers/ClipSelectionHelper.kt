package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.clipselection.IPropertyPanelHelper
import io.invideo.muses.androidInVideo.feature.timeline.extensions.toClipMeta
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.isClipInBaseLayer
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.data.DefaultPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import java.net.URLEncoder
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A helper class responsible for managing clip selection within the timeline.
 */
internal class ClipSelectionHelper(
    context: Context,
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewManager: TimelineViewManager,
    private val navigator: (NavigateTo) -> Unit,
    private val isSplitEnable: (Identifier) -> Boolean,
) : IPropertyPanelHelper(context, timelineViewModel, timelinePanelViewModel, timelineViewManager, isSplitEnable) {

    /**
     * A null id and an id with no clip in the arranged timeline both take the deselect path.
     */
    override fun onNewClipId(clipIdentifier: Identifier?, navController: NavController, fragmentManager: FragmentManager) {
        val currentDestination = navController.currentDestination
        val clip = clipIdentifier?.let { timelinePanelViewModel.arrangedTimeline.getClipOrNull(it) }
        val renderNodeId = clip?.renderNode?.id
        // Runs before any panel decision. A null id clears the render node selection.
        timelineViewManager.selectRenderNode(renderNodeId)
        if (clip != null) {
            setTrimHandlerOnClip(clip.id)
            if (isDestinationPropertyPanel(currentDestination)) {
                // Close the property panel when the current destination is different from the newly selected clip, and open the new property panel.
                if (isDestinationSameForClip(currentDestination, clip)) {
                    // The open panel already matches this clip's type, so its metadata is
                    // refreshed in place without navigating.
                    updatePropertyPanelDetails(fragmentManager, navController, clip)
                } else {
                    // Property panel is open but different from the newly selected clip.
                    navController.popBackStack()
                    // The old panel is popped first, so the new one replaces it rather than
                    // stacking on top.
                    openPropertiesPanel(clip)
                }
            } else {
                openPropertiesPanel(clip)
            }
        } else {
            // Clear any selected render nodes. Property panels should only be open when a Clip is selected.
            if (isDestinationPropertyPanel(currentDestination)) {
                // Pops only when a property panel is on top, so other destinations stay open.
                navController.popBackStack()
            }
            timelineViewManager.removeClipSelection()
            // Every open path hides the bottom navigation, so deselection shows it again.
            timelineViewManager.setBottomNavigationIsVisible(true)
        }
    }

    /**
     * Handles the selection of a new transition clip on the timeline by managing the state of the timeline UI components.
     * @param clipIdentifier Identifier of the selected transition clip.
     * @param navController NavController instance for navigation management.
     * @param fragmentManager FragmentManager instance for managing fragments.
     */
    override fun onNewTransitionClipId(clipIdentifier: Identifier?, navController: NavController, fragmentManager: FragmentManager) {
        val currentDestination = navController.currentDestination

        val clip = clipIdentifier?.let { timelinePanelViewModel.arrangedTimeline.getClipOrNull(it) }

        if (clip != null) {
            // Transitions only exist between clips of the base layer.
            if (!timelinePanelViewModel.arrangedTimeline.isClipInBaseLayer(clip)) return
            // Reached only for base layer clips. Other clips leave selection and panels untouched.
            highlightSelectedTransition()

            val transitionMetaData = computeTransitionPanelMetaData(clip)
            if (isDestinationPropertyPanel(currentDestination)) {
                // Any open property panel is updated here, even one of another type. Its label
                // comes from the current destination, not from the clip.
                updatePropertyPanelDetails(fragmentManager, navController, clip, isTransition = true)
            } else {
                timelineViewManager.setBottomNavigationIsVisible(false)
                navigator(TimelineDeepLink.openTransitionPanel(Json.encodeToString(transitionMetaData)))
            }
        } else {
            if (isDestinationPropertyPanel(currentDestination)) {
                navController.popBackStack()
            }
            timelineViewManager.removeTransitionSelection()
            timelineViewManager.setBottomNavigationIsVisible(true)
        }
    }

    /**
     * Updates the details of the property panel in the provided [fragmentManager] based on the type of clip associated with the given [navController].
     *
     * @param fragmentManager The fragment manager handling fragment transactions.
     * @param navController The navigation controller for navigating between fragments.
     * @param clip The clip for which the property panel details need to be updated.
     */
    override fun updatePropertyPanelDetails(
        fragmentManager: FragmentManager,
        navController: NavController,
        clip: Clip?,
        isTransition: Boolean,
        updateDetailsToChildPanel: Boolean,
    ) {
        // A null clip leaves the panel unchanged.
        clip ?: return
        // Only the last fragment is checked, and only if it is an IPropertyPanel. An empty list
        // does nothing.
        fragmentManager.fragments
            .takeIf { it.isNotEmpty() }
            ?.last()?.let { currentFragment ->
                if (currentFragment is IPropertyPanel) {
                    val label = if (isTransition) {
                        // A null destination or label becomes the string "null", which matches no
                        // panel and gives default metadata.
                        navController.currentDestination?.label.toString()
                    } else {
                        getPropertyPanelLabelForClip(clip)
                    }
                    val panelMetaData = getPanelPropertyByLabel(label, clip)
                    currentFragment.updatePanelMetaData(panelMetaData, updateDataToChildPanel = updateDetailsToChildPanel)
                }
            }
    }

    /**
     * Retrieves a panel metadata object based on the provided label.
     *
     * @param label The label indicating the type of panel metadata to retrieve.
     * @param clip The clip associated with the panel metadata.
     * @return An [IPanelMetaData] object representing the panel metadata.
     */
    private fun getPanelPropertyByLabel(label: String?, clip: Clip): IPanelMetaData {
        // Labels are compared with string resources, so a destination matches only if its label
        // equals one of them. Unknown or null labels give DefaultPanelMetaData.
        return when {
            label == context.getString(R.string.media_property_panel) -> computeMediaPanelMetaData(clip)
            label == context.getString(R.string.audio_property_panel) -> computeAudioPanelMetaData(clip)
            label == context.getString(R.string.sticker_property_panel) -> DefaultPanelMetaData(clip.toClipMeta(), isSplitEnable(clip.id))
            label == context.getString(R.string.text_property_panel) -> computeTextPanelMetaData(clip)
            label == context.getString(R.string.transition_panel) -> computeTransitionPanelMetaData(clip)
            else -> DefaultPanelMetaData(clip.toClipMeta(), isSplitEnable(clip.id))
        }
    }

    private fun openPropertiesPanel(element: Clip) {
        // Node types other than VisualNode and AudioNode open nothing.
        when(val renderNode = element.renderNode) {
            is VisualNode -> {
                // A visual node with no base leaf opens no panel, and bottom navigation visibility
                // stays as it was.
                renderNode.getBaseLeafNode()?.let { openVisualPropertyPanel(element, it) }
            }

            is AudioNode -> {
                timelineViewManager.setBottomNavigationIsVisible(false)
                val audioPanelMetaData = computeAudioPanelMetaData(element)
                navigator(TimelineDeepLink.navigateToAudioPropertyMenu(Json.encodeToString(audioPanelMetaData)))
            }
        }
    }

    /**
     * Checks if the current destination is the same for the provided [clip].
     *
     * @param currentDestination The current destination in the navigation controller.
     * @param clip The clip to compare the destination against.
     * @return `true` if the current destination is the same for the clip, `false` otherwise.
     */
    private fun isDestinationSameForClip(currentDestination: NavDestination?, clip: Clip): Boolean {
        val propertyPanelLabelForClip = getPropertyPanelLabelForClip(clip)
        // A clip with no panel label never counts as matching. The open panel is then popped, and
        // opening a new one may do nothing.
        return propertyPanelLabelForClip != null && currentDestination != null && propertyPanelLabelForClip == currentDestination.label
    }

    /**
     * Gets the label of the corresponding property panel for the given clip.
     *
     * @param element The clip for which to retrieve the panel label.
     * @return The label of the property panel associated with the clip.
     */
    private fun getPropertyPanelLabelForClip(element: Clip): String? {
        val renderNode = element.renderNode
        // Only leaves and mask containers get a label. A mask container is resolved through its
        // child.
        return when (renderNode) {
            is VisualNode -> when (renderNode) {
                is VisualNode.Leaf<*> -> getPropertyPanelLabelForRenderNode(renderNode)
                is VisualNode.MaskContainer -> getPropertyPanelLabelForRenderNode(renderNode.child)
                else -> null
            }
            is AudioNode -> context.getString(R.string.audio_property_panel)
        }
    }

    private fun openVisualPropertyPanel(clip: Clip, renderNode: RenderNode) {
        // The cast assumes a Leaf and throws for anything else. Node kinds other than Text, Image,
        // Video and Gif open nothing.
        when ((renderNode as VisualNode.Leaf<*>).node) {
            is Node.Text -> {
                timelineViewManager.setBottomNavigationIsVisible(false)
                val textPanelMetaData = computeTextPanelMetaData(clip)
                // Text metadata is URL-encoded as UTF-8 before it goes into the deep link. The
                // other panels pass the JSON as is.
                navigator(TimelineDeepLink.navigateToTextEditToolsScreen(URLEncoder.encode(Json.encodeToString(textPanelMetaData),"utf-8")))
            }
            is Node.Image, is Node.Video -> {
                timelineViewManager.setBottomNavigationIsVisible(false)
                val mediaPanelData = computeMediaPanelMetaData(clip)
                navigator(TimelineDeepLink.navigateToMediaLevelPropertyScreen(Json.encodeToString(mediaPanelData)))
            }
            is Node.Gif -> {
                timelineViewManager.setBottomNavigationIsVisible(false)
                // The sticker panel gets only the split flag, with no serialized metadata.
                navigator(TimelineDeepLink.navigateToStickerPanelScreen(isSplitEnable(clip.id)))
            }
            else -> Unit
        }
    }

    /**
     * Retrieves the label for the property panel associated with the given render node.
     *
     * @param renderNode The render node for which to retrieve the panel label.
     * @return The label of the property panel associated with the render node, or null if no label is found.
     */
    private fun getPropertyPanelLabelForRenderNode(renderNode: RenderNode): String? {
        // The cast requires a VisualNode. getBaseLeafNode then finds the leaf whose node kind
        // picks the label.
        return when ((renderNode as VisualNode).getBaseLeafNode()?.node) {
            is Node.Text -> context.getString(R.string.text_property_panel)
            is Node.Image, is Node.Video -> context.getString(R.string.media_property_panel)
            is Node.Gif -> context.getString(R.string.sticker_property_panel)
            else -> null
        }
    }

    /**
     * Intentionally empty. No panel state is changed when an existing panel is dismissed.
     */
    override fun setDismissStateOfExistingPanel(fragmentManager: FragmentManager) {}
}
