/*
 * Holds the timeline panel's scroll, zoom, seeker, snapping and editor-panel state, converting
 * pixels to seconds through currentFrameFactor (seconds per frame) and currentFrameSize (pixels
 * per frame). updateTimeline must run before anything reads the lateinit timelines; it arranges
 * the layers, then recomputes duration and maxScroll and clamps the scroll offset. Pinch scales go
 * through updateScaleFactor, which either switches ZoomMilestones or rescales current1SecLength.
 * Each scroll change recomputes currentSeekerPosition. Snap points come from the layers plus the
 * seeker time, and setEditorState tags each Selected state with how the panel should change.
 */
package io.invideo.muses.androidInVideo.feature.timeline.viewmodel

import androidx.lifecycle.MutableLiveData
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.muses.androidInVideo.feature.timeline.extensions.arrangeLayers
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.baseLayerClipCount
import io.invideo.shared.libs.editor.timeline.store.getSnappingPoints
import io.invideo.shared.libs.snapping.StaticSnapping1D
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelBehaviour
import kotlin.math.min
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TimelinePanelViewModel(
    frameSize: Int,
    val screenWidth: Int,
) : ViewModel() {

    internal var isPanelUsingStateManagement: Boolean = false

    /* Timeline */
    lateinit var originalTimeline: Timeline
    /**
     * Copy of originalTimeline with layers reordered by arrangeLayers; duration, maxScroll and
     * base clip count are read from it, while isSeekerReachEnd reads duration from
     * originalTimeline.
     */
    lateinit var arrangedTimeline: Timeline

    /* Scrolling */
    private var totalDuration: Duration = Duration.ZERO
    private var totalDurationMs: Long = 0L
    /**
     * Pixel offset of the timeline end: seconds × currentFrameSize ÷ currentFrameFactor, e.g. 10 s
     * at 126 px per 1 s frame gives 1260.
     */
    var maxScroll: Long = 0L
        private set

    /**
     * Horizontal scroll in pixels; updateCurrentScrollOffset caps it at maxScroll,
     * updateScrollOffset keeps it from going below zero, and calculateAllowedScrollDx does both.
     */
    var currentScrollOffset: Long = 0L
        private set

    /**
     * Seeker time in seconds, recomputed from currentScrollOffset after each offset change.
     */
    val currentSeekerPosition: MutableLiveData<Double> = MutableLiveData(0.0)

    /* Frame Ref*/
    var currentFrameFactor: Float = 1f
        private set

    /**
     * Starts at MILESTONE_5, whose finalFrameFactor of 1 matches the initial currentFrameFactor.
     */
    private var currentMilestone: ZoomMilestones = ZoomMilestones.MILESTONE_5

    /**
     * Running pinch ratio, set to 1 in init; updateScaleFactor divides it by each scale to tell
     * zoom-in from zoom-out.
     */
    private var frameFactor: Float = 0f
    private var initialFrameSize = frameSize
    /**
     * Pixel length of one second; compared against milestone oneSecDurationSize thresholds and
     * rescaled when a zoom step stays in the same milestone.
     */
    private var current1SecLength = frameSize.toFloat()
    var scaleFactor: Float = 0f

    private val reversedZoomMilestones: Array<ZoomMilestones> =
        ZoomMilestones.values().reversedArray()
    private val zoomMilestones: Array<ZoomMilestones> = ZoomMilestones.values()

    private val _timelineDurationStateFlow = MutableStateFlow(Duration.ZERO)
    val timelineDurationStateFlow = _timelineDurationStateFlow.asStateFlow()

    var frameDuration = MutableLiveData(1f)

    private val snapDurations = StaticSnapping1D(Duration.ZERO, DurationItemBuilder())

    private val _currentEditorStateFlow = MutableStateFlow<EditorState>(EditorState.StandBy)
    val editorStateFlow = _currentEditorStateFlow.asStateFlow()

    init {
        // Threshold becomes 1 s × 10 ÷ frameSize, about 79 ms for a 126 px frame; initialFrameSize
        // is already set because its initializer precedes this block.
        setSnapThreshold(DURATION_1S)
        frameFactor = 1f
    }

    fun setStateManagementExperimentFlag(isEnabled: Boolean) {
        isPanelUsingStateManagement = isEnabled
    }

    fun updateTimeline(timeline: Timeline) {
        originalTimeline = timeline
        arrangedTimeline = timeline.arrangeLayers()

        // Must follow the arrangement, since duration is read from arrangedTimeline.
        setOrUpdateDurationAndMaxScroll()
    }

    fun setOrUpdateDurationAndMaxScroll() {
        totalDuration = arrangedTimeline.duration
        totalDurationMs = totalDuration.inWholeMilliseconds
        _timelineDurationStateFlow.value = totalDuration
        updateMaxScroll()
    }

    fun getTimelineDuration(): Duration {
        return totalDuration
    }

    /**
     * Sub-second milestones split the second length into frameCount frames, e.g. 3780 ÷ 30 = 126;
     * the others multiply it by the frame factor, e.g. 126 × 2.5 = 315. The result is truncated to
     * Int.
     */
    val currentFrameSize: Int
        get() {
            val frameCount = currentMilestone.frameCount
            val frameSize = if (frameCount > 0) {
                current1SecLength / frameCount
            } else {
                current1SecLength * currentMilestone.finalFrameFactor
            }
            return frameSize.toInt()
        }

    fun getSnappingPoints(): StaticSnapping1D<Duration> = snapDurations

    fun getCurrentMileStone(): ZoomMilestones = currentMilestone

    /**
     * A scale above 1 lowers frameFactor ÷ scaleFactor and zooms in; below 1 zooms out, but only
     * while the timeline is wider than half the screen. The milestone or second length changes
     * first, then frameDuration, and finally frameFactor keeps the new ratio for the next
     * comparison. A scale of exactly 1 only stores scaleFactor.
     */
    fun updateScaleFactor(newScaleFactor: Float) {
        with(this) {
            scaleFactor = newScaleFactor
            if (scaleFactor < 1f && !canContinueZoomOut()) return
            val newFrameFactor = frameFactor / scaleFactor // TODO: put div/0 protection
            when {
                newFrameFactor < frameFactor -> {
                    // Zoom-in stops once the second length reached maxEndDuration at the closest
                    // milestone.
                    if (current1SecLength >= maxEndDuration() &&
                        currentMilestone == ZoomMilestones.MILESTONE_0
                    ) return
                    computeZoomInFrameFactor()
                    computeFrameDuration()
                    frameFactor = newFrameFactor
                }

                newFrameFactor > frameFactor -> {
                    computeZoomOutFrameFactor()
                    computeFrameDuration()
                    frameFactor = newFrameFactor
                }
            }
        }
    }

    /**
     * Timeline width in pixels at the current zoom, e.g. 60 s at factor 1 and 126 px per frame is
     * 7560, compared with half screenWidth using integer division.
     */
    private fun canContinueZoomOut(): Boolean {
        val totalTimelineSizeInPx =
            (totalDuration.toDouble(DurationUnit.SECONDS) / currentFrameFactor) * currentFrameSize
        return totalTimelineSizeInPx > (screenWidth / 2) // is timeline > 1/2 screen size
    }

    /**
     * 30 × 189 = 5670 px, the upper bound for current1SecLength.
     */
    private fun maxEndDuration(): Float =
        ZoomMilestones.MILESTONE_0.frameCount * 189f

    /**
     * E.g. factor 1 with 126 px initial and 315 px current frame size publishes 0.4.
     */
    private fun computeFrameDuration() {
        frameDuration.value = (currentFrameFactor * initialFrameSize) / currentFrameSize.toFloat()
    }

    /**
     * Only the upper bound is enforced here; a negative dx can take the offset below zero.
     */
    fun updateCurrentScrollOffset(dx: Long) {
        with(this) {
            val newOffset = currentScrollOffset + dx
            currentScrollOffset = if (newOffset > maxScroll) maxScroll else newOffset
            adjustSeekerPosition()
        }
    }

    /**
     * A step that would go below zero is dropped entirely rather than clamped, and there is no
     * upper cap.
     */
    fun updateScrollOffset(dx: Long) {
        val updatedScrollOffset = currentScrollOffset + dx
        currentScrollOffset = if (updatedScrollOffset >= 0) {
            updatedScrollOffset
        } else {
            currentScrollOffset
        }
        adjustSeekerPosition()
    }

    /**
     * Applies padding clamped to [0, maxScroll] and returns the part applied: offset 900,
     * maxScroll 1000, padding 300 ends at 1000 and returns 100; offset 50 with padding -80 ends at
     * 0 and returns -50.
     */
    fun calculateAllowedScrollDx(padding: Long): Int = with(this) {
        val remainingMaxScroll: Long
        val dx = when {
            currentScrollOffset + padding > maxScroll -> {
                remainingMaxScroll = maxScroll
                maxScroll - currentScrollOffset
            }

            currentScrollOffset + padding < 0 -> {
                remainingMaxScroll = 0
                -1 * currentScrollOffset
            }

            else -> {
                remainingMaxScroll = currentScrollOffset + padding
                padding
            }
        }
        currentScrollOffset = remainingMaxScroll
        adjustSeekerPosition()
        dx.toInt()
    }

    /**
     * Offset × seconds-per-frame ÷ pixels-per-frame, e.g. 630 px at factor 1 and 126 px gives 5.0
     * s; the math runs in Float before widening to Double.
     */
    private fun adjustSeekerPosition() =
        with(this) {
            currentSeekerPosition.value =
                (currentScrollOffset * currentFrameFactor / currentFrameSize).toDouble()
        }

    /**
     * Inverse of durationToPosition, e.g. 252 px at factor 1 and 126 px is 2 s.
     */
    fun positionToDuration(pos: Int): Double {
        with(this) {
            return ((pos * currentFrameFactor) / currentFrameSize).toDouble()
        }
    }

    fun durationToPosition(duration: Duration): Double =
        (duration.toDouble(DurationUnit.SECONDS) * currentFrameSize) / currentFrameFactor

    private fun updateMaxScroll() {
        with(this) {
            maxScroll = (totalDuration.toDouble(DurationUnit.SECONDS) * currentFrameSize /
                    currentFrameFactor).toLong()
            adjustCurrentScrollOffset()
        }
    }

    /**
     * Uses a candidate factor and size and, unlike updateMaxScroll, leaves currentScrollOffset and
     * the seeker untouched.
     */
    fun updateMaxScrollForZoom(
        newFrameFactor: Float,
        newFrameSize: Int,
    ) {
        maxScroll = (
                totalDuration.toDouble(DurationUnit.SECONDS) * newFrameSize /
                        newFrameFactor
                ).toLong()
    }

    private fun adjustCurrentScrollOffset() {
        currentScrollOffset = min(currentScrollOffset, maxScroll)
        adjustSeekerPosition()
    }

    /**
     * Scans from MILESTONE_15 toward MILESTONE_0 for the first one-second size above
     * current1SecLength, then takes the milestone one step before the match in that order. E.g.
     * 500 first falls below MILESTONE_3's 504, giving MILESTONE_4. A match at MILESTONE_15 keeps
     * the milestone; no match selects MILESTONE_0.
     */
    private fun computeZoomInFrameFactor() {
        val index = reversedZoomMilestones.indexOfFirst {
            (current1SecLength < it.oneSecDurationSize)
        }
        currentMilestone = when (index) {
            0, -1 -> {
                if (index == -1) {
                    reversedZoomMilestones[reversedZoomMilestones.size - 1]
                } else {
                    // Do nothing
                    currentMilestone
                }
            }

            else -> {
                reversedZoomMilestones[index - 1]
            }
        }
        handleFrameFactorChange(currentMilestone.finalFrameFactor)
    }

    /**
     * Picks the first milestone from MILESTONE_0 upward whose one-second size is at most
     * current1SecLength, e.g. 300 gives MILESTONE_4 (252); below every size falls back to
     * MILESTONE_15.
     */
    private fun computeZoomOutFrameFactor() {
        val index = zoomMilestones.indexOfFirst {
            (current1SecLength >= it.oneSecDurationSize)
        }
        currentMilestone = if (index != -1) ZoomMilestones.values()[index]
        else zoomMilestones[zoomMilestones.size - 1]
        handleFrameFactorChange(currentMilestone.finalFrameFactor)
    }

    /**
     * Entering a new milestone only swaps currentFrameFactor; staying in the same one instead
     * scales current1SecLength by scaleFactor, clamped between MILESTONE_15's 126 ÷ 900 and 5670,
     * until a later step crosses a threshold.
     */
    private fun handleFrameFactorChange(toComputeFrameFactor: Float) {
        if (currentFrameFactor != toComputeFrameFactor) {
            currentFrameFactor = toComputeFrameFactor
        } else {
            current1SecLength = (current1SecLength * scaleFactor).coerceIn(
                ZoomMilestones.MILESTONE_15.oneSecDurationSize,
                maxEndDuration()
            )
        }
    }

    /**
     * Lets callers check before the lateinit timelines are read.
     */
    fun isTimelineInitialized(): Boolean = ::originalTimeline.isInitialized

    /**
     * True once the seeker is within one frame duration of the end, e.g. 10 s at factor 1 ends at
     * 9.967 s; a null seeker counts as 0 and an empty base layer returns false.
     */
    fun isSeekerReachEnd(): Boolean = originalTimeline.duration.toDouble(DurationUnit.SECONDS)
        .toFloat() - (currentFrameFactor * DEFAULT_FRAME_DURATION.toFloat()) <= (
            currentSeekerPosition.value?.toFloat() ?: 0f
            ) &&
            arrangedTimeline.baseLayerClipCount() > 0

    /**
     * Null when the snapping library returns no closest item.
     */
    fun getSnapDuration(duration: Duration): Duration? {
        return snapDurations.getClosestSnappingItem(duration)?.pos
    }

    fun setSnapThreshold(duration: Duration) {
        snapDurations.threshold = duration * 10.0 / initialFrameSize
    }

    /**
     * A null list leaves existing points in place; otherwise they are replaced and the seeker time
     * in seconds is added as an extra point.
     */
    fun updateSnapPoints(layers: List<Layer>?) {
        layers?.let {
            val newSnapPoints = layers.getSnappingPoints()
            snapDurations.setSnappingItems(newSnapPoints)
            currentSeekerPosition.value?.let { seekerDuration ->
                snapDurations.addSnapping(seekerDuration.toDuration(DurationUnit.SECONDS))
            }
        }
    }

    fun setEditorState(newEditorState: EditorState) {
        _currentEditorStateFlow.value =
            updatePanelBehaviour(newEditorState, _currentEditorStateFlow.value)
    }

    /**
     * Only Selected gets a behaviour: SHOW from StandBy, UPDATE from a Selected with the same
     * panelType, SWAP from a different panelType or any other state; every other state passes
     * through unchanged.
     */
    private fun updatePanelBehaviour(editorState: EditorState, fromEditorState: EditorState) : EditorState {
        return when (editorState) {
            is EditorState.Selected -> {
                if (fromEditorState is EditorState.StandBy) {
                    editorState.copy(panelBehaviour = PanelBehaviour.SHOW)
                } else if (fromEditorState is EditorState.Selected) {
                    if (fromEditorState.panelType == editorState.panelType) {
                        editorState.copy(panelBehaviour = PanelBehaviour.UPDATE)
                    } else {
                        editorState.copy(panelBehaviour = PanelBehaviour.SWAP)
                    }
                } else {
                    editorState.copy(panelBehaviour = PanelBehaviour.SWAP)
                }
            }

            is EditorState.Canvas, is EditorState.StandBy, is EditorState.Format, is EditorState.Transition -> {
                editorState
            }
        }
    }
}
