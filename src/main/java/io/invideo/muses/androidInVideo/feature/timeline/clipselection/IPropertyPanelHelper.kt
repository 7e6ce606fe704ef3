/*
 * Builds the data each property panel shows for a selected clip, and links clip selection in the
 * timeline view model to highlighting in the timeline view. highlightClip either sets up trim
 * handles on a clip that is already selected or asks the view model to select it.
 * setTrimHandlerOnClip and highlightSelectedTransition search the arranged timeline's layers for
 * the matching clip and pass its layer and clip indices to the view manager. The
 * compute*PanelMetaData methods read speed, volume, graphics, text and transition limits from the
 * timeline view model, fill in defaults where values are missing, and package them for each panel
 * type. Subclasses supply panel navigation and dismissal, and the two checks at the end tell
 * whether the top fragment or the current navigation destination is a property panel.
 */
package io.invideo.muses.androidInVideo.feature.timeline.clipselection

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import io.invideo.muses.androidInVideo.feature.timeline.isVideo
import io.invideo.muses.androidInVideo.feature.timeline.isVoiceOver
import io.invideo.muses.androidInVideo.feature.timeline.mediaType
import io.invideo.muses.androidInVideo.feature.timeline.extensions.toClipMeta
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.activeTimeline
import io.invideo.shared.features.timeline.presentation.extensions.getClipGfxData
import io.invideo.shared.features.timeline.presentation.extensions.getClipSpeed
import io.invideo.shared.features.timeline.presentation.extensions.getClipVolume
import io.invideo.shared.features.timeline.presentation.extensions.getMinimumAllowedSpeed
import io.invideo.shared.features.timeline.presentation.extensions.getTextData
import io.invideo.shared.features.timeline.presentation.extensions.getTransitionDurationLimit
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.baseLayerClipCount
import io.invideo.shared.libs.editor.timeline.store.isClipInBaseLayer
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.MediaPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TextPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.TransitionPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.toTransitionPanelProperty
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.IPropertyPanel

import kotlin.time.DurationUnit

/**
 * The isSplitEnable lambda is called once in each media, audio and text metadata build to decide
 * whether splitting is offered for that clip id.
 */
internal abstract class IPropertyPanelHelper(
    protected val context: Context,
    private val timelineViewModel: TimelineViewModel,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewManager: TimelineViewManager,
    private val isSplitEnable: (clipIdentifier: Identifier) -> Boolean
) {
    companion object {
        /**
         * Used when the view model reports no volume for a clip, so panels show full volume
         * instead of an empty value.
         */
        private const val DEFAULT_FULL_VOLUME = 1.0F
    }

    /**
     * An already selected clip goes straight to trim handle setup instead of calling selectClip
     * again with the same id.
     */
    internal fun highlightClip(clip: Clip) {
        if (clip.id == timelineViewModel.selectedClipIdFlow.value) {
            setTrimHandlerOnClip(clip.id)
        } else {
            timelineViewModel.selectClip(clip.id)
        }
    }

    /**
     * Scans every layer and then every clip in arrangement order and acts only on the first id
     * match; if no clip matches, nothing happens.
     */
    internal fun setTrimHandlerOnClip(selectedClipIdentifier: Identifier) {
        timelinePanelViewModel.arrangedTimeline.layers.forEachIndexed { layerIndex, layer ->
            layer.clips.forEachIndexed { clipIndex, clip ->
                if (clip.id == selectedClipIdentifier) {
                    timelineViewManager.selectRenderNode(clip.renderNode.id)
                    timelineViewManager.handleResizeViewSetup(
                        layerIndex = layerIndex,
                        clipIndex = clipIndex,
                        clip = clip,
                        layer = layer
                    )
                    // Because forEachIndexed is inline, this return leaves the whole function and
                    // so ends both loops at the first match.
                    return
                }
            }
        }
    }

    /**
     * The clip may be null; isTransition defaults to false and updateDetailsToChildPanel defaults
     * to true.
     */
    abstract fun updatePropertyPanelDetails(
        fragmentManager: FragmentManager,
        navController: NavController,
        clip: Clip?,
        isTransition: Boolean = false,
        updateDetailsToChildPanel: Boolean = true
    )

    /**
     * Receives a clip id that may be null, together with the navigation and fragment handles
     * needed to open or change a panel.
     */
    abstract fun onNewClipId(
        clipIdentifier: Identifier?,
        navController: NavController,
        fragmentManager: FragmentManager
    )

    /**
     * Transition counterpart of onNewClipId, with the same nullable id and navigation handles.
     */
    abstract fun onNewTransitionClipId(
        clipIdentifier: Identifier?,
        navController: NavController,
        fragmentManager: FragmentManager
    )

    abstract fun setDismissStateOfExistingPanel(
        fragmentManager: FragmentManager
    )

    internal fun isFragmentPropertyPanel(
        fragmentManager: FragmentManager
    ): Boolean {
        // Only the last fragment in the manager's list is checked, and an empty list returns false
        // before last() could throw.
        return if (fragmentManager.fragments.isEmpty()) {
            false
        } else (fragmentManager.fragments.last() is IPropertyPanel)
    }

    internal fun computeMediaPanelMetaData(clip: Clip): MediaPanelMetaData {
        // Delete is enabled for any clip outside the base layer, but a base-layer clip can be
        // deleted only while the base layer holds two or more clips; with a single base clip,
        // delete stays off.
        val isClipAddedToOverlayTimeline =
            !timelinePanelViewModel.arrangedTimeline.isClipInBaseLayer(
                clip = clip
            ) || timelinePanelViewModel.arrangedTimeline.baseLayerClipCount() > 1

        val clipProperties = timelineViewModel.getClipGfxData(clip.id)
        // A missing speed falls back to 1, meaning normal playback rate.
        val clipSpeed = timelineViewModel.getClipSpeed(clip.id) ?: 1F
        val clipVolume = timelineViewModel.getClipVolume(clip.id) ?: DEFAULT_FULL_VOLUME
        val mediaType = clip.mediaType().name
        // Only video clips have a lower speed limit
        val minimumAllowedSpeed = if (clip.isVideo) {
            // For video clips the minimum speed comes from the view model as a number and is
            // narrowed to Float; other media keep a floor of 0.
            timelineViewModel.getMinimumAllowedSpeed(
                clipId = clip.id,
                true
            ).toFloat()
        } else {
            0F
        }
        val isSplitEnable = isSplitEnable(clip.id)


        // isBaseMedia is checked against the active timeline, while isDeleteEnable above was
        // derived from the arranged timeline.
        return MediaPanelMetaData(
            clipMetaData = clip.toClipMeta(),
            isSplitEnable = isSplitEnable,
            isDeleteEnable = isClipAddedToOverlayTimeline,
            clipGfxData = clipProperties,
            appliedSpeed = clipSpeed,
            appliedVolume = clipVolume,
            mediaType = mediaType,
            minAllowedSpeed = minimumAllowedSpeed,
            isBaseMedia = timelineViewModel.activeTimeline.isClipInBaseLayer(
                clip = clip
            )
        )
    }

    internal fun computeAudioPanelMetaData(clip: Clip): AudioPanelMetaData {
        val clipVolume = timelineViewModel.getClipVolume(clip.id) ?: DEFAULT_FULL_VOLUME
        val clipSpeed = timelineViewModel.getClipSpeed(clip.id) ?: 1F
        // Unlike the media path, the minimum speed is queried for every audio clip whatever its
        // type, and it is converted to Float when the metadata is built.
        val minimumAllowedSpeed = timelineViewModel.getMinimumAllowedSpeed(
            clipId = clip.id,
            true
        )
        val isVoiceOver = clip.isVoiceOver
        val isSplitEnabled = isSplitEnable(clip.id)
        return AudioPanelMetaData(
            clipMetaData = clip.toClipMeta(),
            isSplitEnable = isSplitEnabled,
            appliedVolume = clipVolume,
            appliedSpeed = clipSpeed,
            minAllowedSpeed = minimumAllowedSpeed.toFloat(),
            isVoiceOver = isVoiceOver
        )
    }

    /**
     * Text panels get only clip metadata, split availability and text data, with no speed or
     * volume values.
     */
    internal fun computeTextPanelMetaData(clip: Clip): TextPanelMetaData {
        val clipPropertyTextData = timelineViewModel.getTextData(clip.id)
        val clipMetaData = clip.toClipMeta()
        val isSplitEnable = isSplitEnable(clip.id)
        return TextPanelMetaData(
            clipMetaData = clipMetaData,
            isSplitEnable = isSplitEnable,
            clipTextData = clipPropertyTextData
        )
    }

    internal fun computeTransitionPanelMetaData(clip: Clip): TransitionPanelMetaData {
        val clipGfxData = timelineViewModel.getClipGfxData(clip.id)
        // The duration limit is converted to seconds as a Double so it can be compared with the
        // 0.1 threshold.
        val transitionDuration = timelineViewModel.getTransitionDurationLimit(
            clip.id
        ).toDouble(DurationUnit.SECONDS)
        // A slider range starting at 0.1 s is offered only when the limit exceeds 0.1. For
        // example, a 2 s limit gives 0.1..2.0, while a 0.05 s limit collapses to 0.0..0.0, so the
        // range is never inverted.
        val transitionDurationRange =
            if (transitionDuration > 0.1F) {
                0.1F..transitionDuration.toFloat()
            } else {
                0.0F..0.0F
            }
        // requireNotNull throws IllegalArgumentException when the clip has no graphics data, so
        // callers must pass only clips that have it.
        return requireNotNull(clipGfxData).toTransitionPanelProperty(
            clipMetaData = clip.toClipMeta(),
            durationRange = transitionDurationRange
        )
    }

    internal fun highlightSelectedTransition() {
        // The selected transition id is searched for with the same layer and clip scan as
        // setTrimHandlerOnClip, and if nothing matches, no view is set up.
        val selectedRenderNodeId = timelineViewModel.selectedTransitionClipIdFlow.value
        timelinePanelViewModel.arrangedTimeline.layers.forEachIndexed { layerIndex, layer ->
            layer.clips.forEachIndexed { clipIndex, clip ->
                if (clip.id == selectedRenderNodeId) {
                    timelineViewManager.handleTransitionViewSetup(
                        layerIndex = layerIndex,
                        clipIndex = clipIndex,
                        clip = clip
                    )
                    return
                }
            }
        }
    }

    /**
     * A null destination yields false. Otherwise the label must exactly equal one of seven panel
     * titles from string resources: media, audio, text, sticker, transition, screen format or
     * canvas.
     */
    fun isDestinationPropertyPanel(currentDestination: NavDestination?): Boolean {
        return if (currentDestination == null) {
            false
        } else {
            currentDestination.label == context.getString(R.string.media_property_panel) || currentDestination.label == context.getString(
                R.string.audio_property_panel
            ) || currentDestination.label == context.getString(R.string.text_property_panel) || currentDestination.label == context.getString(
                R.string.sticker_property_panel
            ) || currentDestination.label == context.getString(R.string.transition_panel) || currentDestination.label == context.getString(R.string.screen_format_panel) || currentDestination.label == context.getString(
                R.string.canvas_panel
            )
        }
    }
}
