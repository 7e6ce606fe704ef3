/*
 * Turns timeline selection changes into property panel navigation and panel state. A clip or
 * transition identifier is looked up in a timeline. When the clip is found, the state of any open
 * panel is recorded, the panel view model gets a new editor state, and a PanelBehaviour decides
 * between two paths: update the topmost fragment in place, or pop the back stack and navigate
 * through a deep link that carries JSON-encoded panel metadata. When the clip is not found, the
 * open panel is dismissed and the selection is cleared. The topmost entry of
 * FragmentManager.fragments is treated as the open panel throughout, and the editor state flow of
 * TimelinePanelViewModel is read and written as shared state.
 */
package io.invideo.muses.androidInVideo.feature.timeline.clipselection

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.toPanelState
import io.invideo.muses.androidInVideo.feature.timeline.toClipStateProperty
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getPanelType
import io.invideo.muses.androidInVideo.feature.timeline.extensions.toClipMeta
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.switchToStandby
import io.invideo.shared.features.timeline.presentation.extensions.setDismissStateOfGlobal
import io.invideo.shared.features.timeline.presentation.extensions.transitionDismissed
import io.invideo.shared.features.timeline.presentation.extensions.showVideoPanel
import io.invideo.shared.features.timeline.presentation.extensions.showImagePanel
import io.invideo.shared.features.timeline.presentation.extensions.showTextPanel
import io.invideo.shared.features.timeline.presentation.extensions.showVoiceOverPanel
import io.invideo.shared.features.timeline.presentation.extensions.showMusicPanel
import io.invideo.shared.features.timeline.presentation.extensions.dismissVideoPanel
import io.invideo.shared.features.timeline.presentation.extensions.dismissImagePanel
import io.invideo.shared.features.timeline.presentation.extensions.dismissTextPanel
import io.invideo.shared.features.timeline.presentation.extensions.dismissVoiceOverPanel
import io.invideo.shared.features.timeline.presentation.extensions.dismissMusicPanel
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.extensions.getBackgroundData
import io.invideo.shared.features.timeline.presentation.extensions.getResizeMode
import io.invideo.shared.features.timeline.presentation.extensions.getClipOrNull
import io.invideo.shared.features.timeline.presentation.statemanagement.EditorState as ClipEditorState
import io.invideo.shared.features.timeline.presentation.statemanagement.GlobalStateProperty
import io.invideo.shared.features.timeline.presentation.statemanagement.PanelBehaviour
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.GIF
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.IMAGE
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.MUSIC
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.TEXT
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.UNKNOWN
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.VIDEO
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType.VOICEOVER
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.isClipInBaseLayer
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.BackgroundPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.DefaultPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.FormatPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.IPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MediaPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TextPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelBehaviour as PropertyPanelBehaviour
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType

import java.net.URLEncoder

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Most collaborators are passed to the base class. navigator receives every deep link this class
 * builds. isSplitEnable is also kept here so that DefaultPanelMetaData can be filled for GIF and
 * UNKNOWN clips.
 */
internal class PropertyPanelHelper(
    context: Context,
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewManager: TimelineViewManager,
    private val navigator: (NavigateTo) -> Unit,
    private val isSplitEnable: (clipId: Identifier) -> Boolean
) : IPropertyPanelHelper(
    context,
    timelineViewModel,
    timelinePanelViewModel,
    timelineViewManager,
    isSplitEnable
) {

    /**
     * Two cases lead to deselection: a null identifier, and an identifier with no matching clip in
     * the active timeline. Only a resolved clip goes on to performClipSelection.
     */
    override fun onNewClipId(
        clipIdentifier: Identifier?,
        navController: NavController,
        fragmentManager: FragmentManager
    ) {
        val clip =
            clipIdentifier?.let {
                // Only the active timeline is searched here; transitions use the arranged timeline
                // instead.
                timelineViewModel.activeTimeline.getClipOrNull(id = it)
            }
        if (clip != null) {
            performClipSelection(clip, navController, fragmentManager)
        } else {
            // closing existing panel if there was a panel open
            if (isFragmentPropertyPanel(fragmentManager)) setDismissStateOfExistingPanel(fragmentManager)
            // The panel's dismiss state is saved first, while the panel still holds its own clip's
            // state; the visual selection is removed after that.
            timelineViewManager.removeClipSelection()
            timelineViewModel.switchToStandby()
        }
    }

    /**
     * Step order matters here. The outgoing panel's dismiss state is saved from its current
     * panelState before the editor state is replaced. Trim handles are moved to the new clip, and
     * a Selected editor state with the clip's panel type is published. Only then is the timeline
     * view model asked which behaviour applies.
     */
    private fun performClipSelection(
        clip: Clip,
        navController: NavController,
        fragmentManager: FragmentManager
    ) {
        setDismissStateOfExistingPanel(fragmentManager)
        setTrimHandlerOnClip(selectedClipIdentifier = clip.id)
        timelinePanelViewModel.setEditorState(
            EditorState.Selected(
                clipId = clip.id.value,
                panelType = clip.getPanelType()
            )
        )
        // A null result sends the timeline to standby. This happens for render node types without
        // a show call, such as GIF or UNKNOWN, and whenever the show call's result is not a
        // Selected state.
        when (val editorState = getEditorStateOfClip(clip)) {

            is ClipEditorState.Selected -> {
                when (editorState.panelBehaviour) {

                    // SHOW and SWAP both replace the panel. If a property panel is the current
                    // destination, it is popped first so that two panels never stack. A fresh
                    // panel is then opened with metadata built from the new state.
                    PanelBehaviour.SHOW -> {
                        if (isDestinationPropertyPanel(navController.currentDestination)) {
                            // Before showing panel, close if there is any panel open on UI
                            navController.popBackStack()
                        }
                        navigateToPropertyPanel(clip, editorState.toPanelState())
                    }

                    PanelBehaviour.SWAP -> {
                        if (isDestinationPropertyPanel(navController.currentDestination)) {
                            // Before showing panel, close if there is any panel open on UI
                            navController.popBackStack()
                        }
                        navigateToPropertyPanel(clip, editorState.toPanelState())
                    }

                    // UPDATE reuses the open panel only when its panel type matches the clip's.
                    // For example, going from one video clip to another keeps the visual panel and
                    // refreshes its metadata, while going from video to text pops it and navigates
                    // to the text tools. fragments.last() requires at least one attached fragment.
                    PanelBehaviour.UPDATE -> {
                        val fragment = fragmentManager.fragments.last()
                        if (fragment is IPropertyPanel && clip.getPanelType() == fragment.panelType) {
                            fragment.updateStateOfPanel(computeMetaData(clip, editorState.toPanelState()))
                        } else {
                            // Before showing panel, close if there is any panel open on UI
                            if (isDestinationPropertyPanel(navController.currentDestination)) {
                                navController.popBackStack()
                            }
                            navigateToPropertyPanel(clip, editorState.toPanelState())
                        }
                    }

                    // NONE follows the same rule as UPDATE: refresh in place when the panel type
                    // matches, otherwise replace the panel.
                    PanelBehaviour.NONE -> {
                        val fragment = fragmentManager.fragments.last()
                        if (fragment is IPropertyPanel && clip.getPanelType() == fragment.panelType) {
                            fragment.updateStateOfPanel(computeMetaData(clip, editorState.toPanelState()))
                        } else {
                            // Before showing panel, close if there is any panel open on UI
                            if (isDestinationPropertyPanel(navController.currentDestination)) {
                                navController.popBackStack()
                            }
                            navigateToPropertyPanel(clip, editorState.toPanelState())
                        }
                    }

                    else -> Unit
                }
            }
            else -> {
                // Any editor state other than Selected leaves no panel to show, so the timeline
                // returns to standby.
                timelineViewModel.switchToStandby()
            }
        }
    }

    /**
     * Does nothing unless isFragmentPropertyPanel reports that the top fragment is a property
     * panel. That check is what makes the cast below hold.
     */
    override fun setDismissStateOfExistingPanel(fragmentManager: FragmentManager) {
        if (isFragmentPropertyPanel(fragmentManager)) {
            val propertyPanel = (fragmentManager.fragments.last() as IPropertyPanel)
            val panelState = propertyPanel.panelState
            when (propertyPanel.panelType) {
                // Clip-level panels resolve their clip again from panelState.clipId, so the
                // dismissal is routed by the clip's render node type.
                PanelType.VISUAL,
                PanelType.AUDIO,
                PanelType.TEXT -> {
                    setDismissStateToTimeline(panelState)
                }

                PanelType.GLOBAL -> {
                    // The panel property is narrowed to a global state property, and the scroll
                    // offset is stored so the background panel can be restored later.
                    timelineViewModel.setDismissStateOfGlobal(
                        property = panelState.panelProperty.toGlobalStateProperty(),
                        offset = panelState.scrollOffset
                    )
                }

                PanelType.TRANSITION -> {
                    timelineViewModel.transitionDismissed()
                }

                // Panel types not listed here, such as FORMAT, reach the else branch and record
                // nothing.
                PanelType.NONE->{
                    timelineViewModel.switchToStandby()
                }

                else -> Unit
            }
        }
    }

    /**
     * Only COLOR, GRADIENT and BLUR have global counterparts; every other property maps to
     * GlobalStateProperty.NONE.
     */
    private fun PanelProperty.toGlobalStateProperty() =
        when (this) {
            PanelProperty.COLOR -> GlobalStateProperty.COLOR
            PanelProperty.GRADIENT -> GlobalStateProperty.GRADIENT
            PanelProperty.BLUR -> GlobalStateProperty.BLUR
            else -> GlobalStateProperty.NONE
        }

    /**
     * Each supported type calls its matching show function on the timeline view model. The safe
     * cast turns both a non-Selected result and the null from the else branch into null.
     */
    private fun getEditorStateOfClip(clip: Clip): ClipEditorState.Selected? =
        when (clip.renderNode.renderNodeType()) {
            VIDEO -> timelineViewModel.showVideoPanel(clip.id)
            IMAGE -> timelineViewModel.showImagePanel(clip.id)
            TEXT -> timelineViewModel.showTextPanel(clip.id)
            VOICEOVER -> timelineViewModel.showVoiceOverPanel(clip.id)
            MUSIC -> timelineViewModel.showMusicPanel(clip.id)
            else -> null
        } as? ClipEditorState.Selected

    /**
     * Mirrors clip selection for transitions, but looks the clip up in the arranged timeline. A
     * found clip that is not in the base layer leads to no action at all: no highlight, no state
     * change, no dismissal.
     */
    override fun onNewTransitionClipId(
        clipIdentifier: Identifier?,
        navController: NavController,
        fragmentManager: FragmentManager
    ) {
        // get clip from the arranged timeline by identifier.
        val clip = clipIdentifier?.let {
            timelinePanelViewModel.arrangedTimeline.getClipOrNull(id = it)
        }
        if (clip != null) {
            if (timelinePanelViewModel.arrangedTimeline.isClipInBaseLayer(clip)) {
                highlightSelectedTransition()
                // The editor state must be computed before setEditorState.
                // getTransitionEditorState compares against the current flow value, so publishing
                // first would always make it see the same clip and return NONE.
                val editorState = getTransitionEditorState(clip.id)
                timelinePanelViewModel.setEditorState(editorState)
                // The metadata is built once and shared by every behaviour branch below.
                val panelMetaData = computeTransitionPanelMetaData(clip)
                when (editorState.panelBehaviour) {
                    PropertyPanelBehaviour.SHOW -> {
                        if (isDestinationPropertyPanel(navController.currentDestination)) {
                            navController.popBackStack()
                        }
                        navigator(
                            TimelineDeepLink.openTransitionPanel(Json.encodeToString(panelMetaData))
                        )
                    }

                    // The top fragment is cast without a type check. This assumes an open
                    // transition panel, which the UPDATE result implies, because it only arises
                    // when the previous editor state was a Transition.
                    PropertyPanelBehaviour.UPDATE -> {
                        (fragmentManager.fragments.last() as IPropertyPanel).updateStateOfPanel(
                            panelMetaData
                        )
                    }

                    PropertyPanelBehaviour.SWAP -> {
                        if (isDestinationPropertyPanel(navController.currentDestination)) {
                            navController.popBackStack()
                        }
                        navigator(
                            TimelineDeepLink.openTransitionPanel(Json.encodeToString(panelMetaData))
                        )
                    }

                    // NONE means the same transition was selected again, so the open panel is
                    // simply refreshed with the current metadata.
                    PropertyPanelBehaviour.NONE->{
                        (fragmentManager.fragments.last() as IPropertyPanel).updateStateOfPanel(
                            panelMetaData
                        )
                    }
                    else->{

                    }
                }
            }
        } else {
            // A null or unresolved transition id closes any open property panel, records its
            // dismiss state and clears the transition highlight.
            if (isDestinationPropertyPanel(navController.currentDestination)) {
                navController.popBackStack()
            }
            setDismissStateOfExistingPanel(fragmentManager)
            timelineViewManager.removeTransitionSelection()
        }
    }

    /**
     * The behaviour is derived from the previous editor state. If the current state is
     * Transition("a") and "a" arrives again, the result is NONE. If "b" arrives, the result is
     * UPDATE. If the previous state was anything other than a Transition, the result is SHOW.
     */
    private fun getTransitionEditorState(clipIdentifier: Identifier): EditorState.Transition {
        val editorState = EditorState.Transition(
            clipId = clipIdentifier.value,
            panelBehaviour = if (timelinePanelViewModel.editorStateFlow.value is EditorState.Transition) {
                if ((timelinePanelViewModel.editorStateFlow.value as EditorState.Transition).clipId == clipIdentifier.value) {
                    PropertyPanelBehaviour.NONE
                } else {
                    PropertyPanelBehaviour.UPDATE
                }
            } else {
                PropertyPanelBehaviour.SHOW
            }
        )

        return editorState
    }

    /**
     * Delegates to updatePanelMetaData, which derives everything from the view model flows rather
     * than from the arguments.
     */
    override fun updatePropertyPanelDetails(
        fragmentManager: FragmentManager,
        navController: NavController,
        clip: Clip?,
        isTransition: Boolean,
        updateDetailsToChildPanel: Boolean
    ) {
        updatePanelMetaData(fragmentManager, navController)
    }

    /**
     * Re-syncs the open panel with current timeline state. Nothing happens when no fragment is
     * attached or when the top fragment is not an IPropertyPanel.
     */
    private fun updatePanelMetaData(
        fragmentManager: FragmentManager,
        navController: NavController
    ) {
        if (fragmentManager.fragments.isNotEmpty()) {
            val fragment = fragmentManager.fragments.last()
            if (fragment is IPropertyPanel) {
                when (fragment.panelType) {
                    PanelType.VISUAL,
                    PanelType.AUDIO,
                    PanelType.TEXT -> {
                        // get clip from selected id
                        val clipId = timelineViewModel.selectedClipIdFlow.value
                        // The selected clip id comes from the timeline view model's flow, not from
                        // the panel, so the panel follows whatever the timeline currently has
                        // selected.
                        val clip = clipId?.let {
                            timelineViewModel.getClipOrNull(clipId = clipId)
                        }
                        if (clip != null) {
                            // Re-runs the full selection path, so the behaviour is resolved again
                            // and the panel may be updated in place or replaced.
                            onNewClipId(clipId, navController, fragmentManager)
                        } else {
                            // When the id is null or no longer resolves to a clip, the selection
                            // and the panel editor state are both reset to empty and StandBy.
                            timelineViewModel.selectClip(null)
                            timelinePanelViewModel.setEditorState(EditorState.StandBy)
                        }
                    }

                    // The background panel only needs fresh background data; no clip lookup is
                    // involved.
                    PanelType.GLOBAL -> {
                        (fragment as IPropertyPanel).updateStateOfPanel(
                            BackgroundPanelMetaData(
                                bgData = timelineViewModel.getBackgroundData()
                            )
                        )
                    }

                    // The resize mode enum is passed by name, as a string.
                    PanelType.FORMAT -> {
                        (fragment as IPropertyPanel).updateStateOfPanel(
                            FormatPanelMetaData(
                                resizeModeValue = timelineViewModel.getResizeMode().name
                            )
                        )
                    }

                    PanelType.TRANSITION -> {
                        // Replays transition selection with the current transition id. A null id
                        // takes the close-and-dismiss branch of onNewTransitionClipId.
                        onNewTransitionClipId(
                            timelineViewModel.selectedTransitionClipIdFlow.value,
                            navController,
                            fragmentManager
                        )
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Rebuilds the Identifier from the string clipId stored in the panel state. If the clip no
     * longer exists, or its type has no dismiss call, the timeline switches to standby instead.
     */
    private fun setDismissStateToTimeline(panelState: PanelState) {
        val clipId = Identifier.from(panelState.clipId)
        val clip = timelineViewModel.activeTimeline.getClipOrNull(id = clipId)
        if (clip != null) {
            when (clip.renderNode.renderNodeType()) {
                VIDEO -> {
                    // Each dismiss call receives the scroll offset and the panel property,
                    // converted to a clip state property, so the panel can reopen where it was
                    // left.
                    timelineViewModel.dismissVideoPanel(
                        identifier = clipId,
                        offset = panelState.scrollOffset,
                        stateProperty = panelState.panelProperty.toClipStateProperty()
                    )
                }

                IMAGE -> {
                    timelineViewModel.dismissImagePanel(
                        identifier = clipId,
                        offset = panelState.scrollOffset,
                        stateProperty = panelState.panelProperty.toClipStateProperty()
                    )
                }

                TEXT -> {
                    timelineViewModel.dismissTextPanel(
                        identifier = clip.id,
                        offset = panelState.scrollOffset,
                        stateProperty = panelState.panelProperty.toClipStateProperty()
                    )
                }

                VOICEOVER -> {
                    timelineViewModel.dismissVoiceOverPanel(
                        identifier = clip.id,
                        offset = panelState.scrollOffset,
                        stateProperty = panelState.panelProperty.toClipStateProperty()
                    )
                }

                MUSIC -> {
                    timelineViewModel.dismissMusicPanel(
                        identifier = clip.id,
                        offset = panelState.scrollOffset,
                        stateProperty = panelState.panelProperty.toClipStateProperty()
                    )
                }

                else -> timelineViewModel.switchToStandby()
            }
        } else {
            timelineViewModel.switchToStandby()
        }
    }

    /**
     * This when is an exhaustive expression with no else branch, so every render node type must be
     * handled here. Adding a new type requires a new branch. Typed metadata is built first and
     * then copied with the given panelState.
     */
    private fun computeMetaData(clip: Clip, panelState: PanelState): IPanelMetaData {
        return when (clip.renderNode.renderNodeType()) {
            VIDEO,
            IMAGE -> computeMediaPanelMetaData(clip).copy(panelState = panelState)

            TEXT -> computeTextPanelMetaData(clip).copy(panelState = panelState)
            VOICEOVER, MUSIC -> computeAudioPanelMetaData(clip).copy(panelState = panelState)
            GIF, UNKNOWN -> {
                // GIF and UNKNOWN clips get generic metadata: clip meta, the split flag from
                // isSplitEnable, and the panel state.
                DefaultPanelMetaData(
                    clipMetaData = clip.toClipMeta(),
                    isSplitEnable = isSplitEnable(clip.id),
                    panelState = panelState
                )
            }
        }
    }

    /**
     * The casts here rely on computeMetaData returning MediaPanelMetaData for VIDEO and IMAGE,
     * TextPanelMetaData for TEXT, and AudioPanelMetaData for VOICEOVER and MUSIC. Other types open
     * no panel.
     */
    private fun navigateToPropertyPanel(element: Clip, panelState: PanelState) {
        when (element.renderNode.renderNodeType()) {
            VIDEO,
            IMAGE -> {
                val panelMetaData = computeMetaData(element, panelState) as MediaPanelMetaData
                navigator(
                    TimelineDeepLink.navigateToMediaLevelPropertyScreen(
                        Json.encodeToString(panelMetaData)
                    )
                )
            }

            TEXT -> {
                val panelMetaData = computeMetaData(element, panelState) as TextPanelMetaData
                // Only the text payload is URL-encoded as UTF-8 before going into the deep link.
                // The media and audio JSON are passed unencoded.
                val encodedJson =
                    URLEncoder.encode(Json.encodeToString(panelMetaData), "utf-8")
                navigator(
                    TimelineDeepLink.navigateToTextEditToolsScreen(encodedJson)
                )
            }

            VOICEOVER, MUSIC -> {
                val panelMetaData = computeMetaData(element, panelState)
                navigator(
                    TimelineDeepLink.navigateToAudioPropertyMenu(
                        Json.encodeToString(panelMetaData as AudioPanelMetaData)
                    )
                )
            }

            else -> Unit
        }
    }
}
