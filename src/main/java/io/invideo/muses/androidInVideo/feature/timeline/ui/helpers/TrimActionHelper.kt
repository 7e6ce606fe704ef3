/*
 * Converts horizontal drags on a selected timeline clip into trim updates for its left or right
 * handle, and passes each accepted duration change to the listener. A drag starts in onTouchEvent,
 * which picks the handle nearer the touch. Each move is turned from pixels into a duration, may be
 * pulled onto a nearby snap point, and is scaled by clip speed. The move is then clamped to the
 * minimum frame length, to neighbouring clips and to the source media bounds before it reaches the
 * timeline. The fields playStartTime and playDuration mirror the media window and change each time
 * a trim is accepted.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import com.soywiz.klock.TimeSpan
import com.soywiz.korma.geom.Point
import io.invideo.muses.androidInVideo.feature.timeline.data.EditorPanelProperties
import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.core.ui.base.performHeavyHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.speed
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.snapping.SnappingTimeSampler
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.Duration.Companion.ZERO
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Holds the trim state for one selected clip across touch events; selectedClipObject is replaced
 * by whatever the listener returns, so later clamps read the updated clip.
 */
internal class TrimActionHelper(
    view: View,
    private val touchSlop: Int,
    private var selectedClipObject: SelectedClipObject,
    private val editorPanelProperties: EditorPanelProperties,
    val listener: NewResizeViewInteractionListener
) {
    private var view = view
    /**
     * Collects touch x positions so that averageSpeed can tell slow, precise drags, which may
     * snap, from fast ones, which do not.
     */
    private val timeSampler =
        SnappingTimeSampler(TimeSpan(SAMPLING_TIME_MS))

    /**
     * Width of one frame in pixels; drags whose average speed is below this value are allowed to
     * snap.
     */
    private val speedThreshold = view.context.dpToPx(editorPanelProperties.frameSize)
    /**
     * Pixels dragged since the last snap, used to hold the handle at the snap point for a short
     * distance.
     */
    private var dxToWaitAfterSnapAction = 0f
    private var prevTouchX = 0f
    /**
     * Requires the view's grandparent to be a ViewGroup at construction time. Each auto-scroll
     * step moves the active handle by the scrolled pixels converted to a duration, measured from
     * the handle's current timeline position, with no snapping.
     */
    private val autoScrollHelper = AutoScrollHelper(
        view = (view.parent.parent as ViewGroup),
        autoScrollEvent = { scrollDiff, _ ->
            val actionMoveOriginValue = getMoveFromDurationAsPerTrimHandleInAction()
            handleActionMove(
                currDuration = actionMoveOriginValue + convertPxToDuration(scrollDiff),
                prevDuration = actionMoveOriginValue
            )
        }
    )
    private var snapJustHappened: Boolean = false

    private var trimHandleInAction: TrimHandle? = null
    /**
     * Media window mirrors. Visual nodes whose base leaf is not a video get Duration.INFINITE,
     * which turns off every check against source media bounds.
     */
    private var playStartTime: Duration = when (selectedClipObject.clip.renderNode) {
        is VisualNode -> {
            val node = (selectedClipObject.clip.renderNode as VisualNode).getBaseLeafNode()?.node
            if (node is Node.Video) node.playStartTime else Duration.INFINITE
        }

        is AudioNode -> (selectedClipObject.clip.renderNode as AudioNode).playStartTime
    }
    private var playDuration: Duration = when (selectedClipObject.clip.renderNode) {
        is VisualNode -> {
            val node = (selectedClipObject.clip.renderNode as VisualNode).getBaseLeafNode()?.node
            if (node is Node.Video) node.playDuration else Duration.INFINITE
        }

        is AudioNode -> (selectedClipObject.clip.renderNode as AudioNode).playDuration
    }
    private val sourceDuration: Duration = when (selectedClipObject.clip.renderNode) {
        is VisualNode -> {
            val node = (selectedClipObject.clip.renderNode as VisualNode).getBaseLeafNode()?.node
            if (node is Node.Video) node.sourceDuration else Duration.INFINITE
        }

        is AudioNode -> (selectedClipObject.clip.renderNode as AudioNode).sourceDuration
    }
    /**
     * Set to false once an auto-scroll starts during a drag, and back to true on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var isAutoScrollReset: Boolean = true
    /**
     * Uses -1 to mean that no snap is being tracked. Otherwise it holds the pixels moved away from
     * the last snap point, starting at 0 when a snap happens.
     */
    private var previousSnappingDistance: Float = -1f
    /**
     * Makes sure the soft "limit reached" haptic fires once per hit. It is cleared on release and
     * after any accepted trim, so the next blocked move can fire it again.
     */
    var isEndReachedHapticFired = false


    /**
     * A null event has a null actionMasked and falls through to the else branch.
     */
    fun onTouchEvent(motionEvent: MotionEvent?) {
        when (motionEvent?.actionMasked) {
            // The START call carries a ZERO diff with checkForMinFrame false, so it always reaches
            // the listener if a handle is chosen.
            ACTION_DOWN -> {
                if (trimHandleInAction == null) {
                    trimHandleInAction = getTrimHandleInAction(motionEvent.x)
                    prevTouchX = motionEvent.x
                    handleTrimMotionEvent(
                        durationDiff = ZERO,
                        trimState = TrimState.START,
                        checkForMinFrame = false
                    )
                }
            }

            // A handle is also picked here, in case the drag arrives without a prior ACTION_DOWN.
            ACTION_MOVE -> {
                timeSampler.addSample(Point(motionEvent.x.toDouble(), 0.0))
                if (trimHandleInAction == null) {
                    trimHandleInAction = getTrimHandleInAction(motionEvent.x)
                    prevTouchX = motionEvent.x
                }
                // While the touch is in the auto-scroll zone, only prevTouchX follows the finger,
                // and the scroll callback moves the handle. Leaving the zone first ends any
                // running auto-scroll, so the next move starts from fresh coordinates.
                if (!autoScrollHelper.checkHorizontalAutoScroll(motionEvent.x)) {
                    if (autoScrollHelper.isNotAutoScrolling()) {
                        // If the finger is on the far side of the handle edge for its direction of
                        // travel, the handle stays put and only the reference x moves. This keeps
                        // the handle from jumping when the finger has drifted off it.
                        if (!isCurrTouchBeyondTrimHandles(motionEvent.x, prevTouchX)) {
                            onReceivedTouchEvent(
                                dx = motionEvent.x - prevTouchX,
                                touchX = motionEvent.x,
                                speed = timeSampler.averageSpeed(),
                                isBaseMedia = selectedClipObject.layer.layerType == LayerType.BASE_MEDIA
                            )
                        } else {
                            prevTouchX = motionEvent.x
                        }
                    } else {
                        autoScrollHelper.endAutoScroll()
                    }
                } else {
                    if (isAutoScrollReset) {
                        isAutoScrollReset = false
                    }
                    prevTouchX = motionEvent.x
                }
            }

            // Sends an END call with a ZERO diff, then clears every per-drag flag so the next
            // ACTION_DOWN starts clean.
            ACTION_UP, ACTION_CANCEL -> {
                val prevTouchCoordinate =
                    if (isAutoScrollReset && autoScrollHelper.isNotAutoScrolling()) prevTouchX
                    else prevTouchX // TODO: Ask here why this check?
                handleTrimMotionEvent(
                    durationDiff = ZERO,
                    trimState = TrimState.END,
                    checkForMinFrame = false
                )
                prevTouchX = prevTouchCoordinate
                autoScrollHelper.endAutoScroll()
                isAutoScrollReset = true
                isEndReachedHapticFired = false
                trimHandleInAction = null
            }

            else -> Unit
        }
    }

    /**
     * Gives the timeline position the active handle sits at: the clip start for LEFT, and the clip
     * end otherwise, including when no handle is set.
     */
    private fun getMoveFromDurationAsPerTrimHandleInAction(): Duration {
        return when (trimHandleInAction) {
            TrimHandle.LEFT -> {
                selectedClipObject.clip.startTime
            }

            else -> {
                selectedClipObject.clip.endTime
            }
        }
    }

    /**
     * Sets the distance to 0 rather than -1, so later moves are measured from the snap point.
     */
    private fun setSnapJustHappened() {
        previousSnappingDistance = 0f
        snapJustHappened = true
        view.performHeavyHapticFeedback()
    }

    /**
     * Computes the new handle position from the pixel delta and the snapping state, then moves the
     * handle from its current timeline position to that target.
     */
    private fun onReceivedTouchEvent(
        dx: Float,
        touchX: Float,
        speed: Double,
        isBaseMedia: Boolean
    ) {
        val movePxDuration = convertPxToDuration(dx.toInt())
        // Right after a snap, moves are swallowed until the drag has travelled
        // THRESHOLD_TO_WAIT_AFTER_SNAP pixels in total.
        if (snapJustHappened && shouldWaitAtSnapPoint(dx, touchX)) return

        val actionMoveOriginValue = getMoveFromDurationAsPerTrimHandleInAction()

        // The closest snap item is found relative to the handle's current position, not the
        // finger.
        val closetSnapItem =
            editorPanelProperties.snapping.getClosestSnappingItem(actionMoveOriginValue)
        val closetSnapPoint = closetSnapItem?.pos
        val currDuration = if (closetSnapPoint != null && shouldSnapOnTrim(isBaseMedia, speed)) {
            if (previousSnappingDistance == -1f) {
                setSnapJustHappened()
                closetSnapPoint
            } else { // Not First Time
                // Snapping is sticky. For example, with a distance of 0, dx = 5 gives |5| > |0|,
                // so the handle leaves the snap point and the distance becomes 5. A later dx = -3
                // gives |2| < |5|, so the handle snaps back and the distance resets to 0.
                if (abs(previousSnappingDistance + dx) > abs(previousSnappingDistance)) { // Move Away From SnapPoint
                    previousSnappingDistance += dx
                    actionMoveOriginValue + movePxDuration
                } else {
                    setSnapJustHappened()
                    closetSnapPoint
                }
            }
        } else {
            // With no snap candidate, or a drag that is too fast, snap tracking is cleared and the
            // handle follows the pixel delta directly.
            previousSnappingDistance = -1f
            actionMoveOriginValue + movePxDuration
        }

        handleActionMove(currDuration = currDuration, prevDuration = actionMoveOriginValue)
        prevTouchX = touchX
    }

    /**
     * Base-media clips can only snap with the right handle; other layers can snap with either
     * handle.
     */
    private fun shouldSnapOnTrim(isBaseMedia: Boolean, speed: Double): Boolean {
        return speed < speedThreshold && (!isBaseMedia || trimHandleInAction == TrimHandle.RIGHT)
    }

    /**
     * Example: moves of 20 px each after a snap. The first three are swallowed as the total grows
     * 20, 40, 60. The fourth sees 60 ≥ 50, resets the state and is processed.
     */
    private fun shouldWaitAtSnapPoint(
        dx: Float,
        touchX: Float
    ) = if (abs(dxToWaitAfterSnapAction) < THRESHOLD_TO_WAIT_AFTER_SNAP) {
        dxToWaitAfterSnapAction += dx
        prevTouchX = touchX
        true
    } else {
        dxToWaitAfterSnapAction = 0f
        snapJustHappened = false
        false
    }

    private fun handleActionMove(currDuration: Duration, prevDuration: Duration) {
        handleTrimMotionEvent(
            durationDiff = currDuration - prevDuration,
            trimState = TrimState.INPROGRESS,
            checkForMinFrame = true
        )
    }

    /**
     * The single path to the timeline for START, INPROGRESS and END. It scales the diff, checks
     * the minimum-frame limit, clamps, then sends the work to the handler for the active handle.
     */
    private fun handleTrimMotionEvent(
        durationDiff: Duration,
        trimState: TrimState,
        checkForMinFrame: Boolean,
    ) {
        val clipSpeed = selectedClipObject.clip.speed
        // Converts a timeline diff into a source-media diff. For example, at speed 2, a 1 s drag
        // changes 2 s of media.
        val actualDurationDiff = durationDiff * clipSpeed

        // Once the clip is already at or below the minimum frame duration, any move that would
        // shrink it further is dropped, with one haptic.
        if (checkForMinFrame && isMinFrameLimitReached(actualDurationDiff)) {
            triggerHapticIfRequired()
            return
        }

        val minFrameLimitSanitizedDurationDiff = sanitizDurationDiffForMinFrameLimit(
            initialDiff = actualDurationDiff
        )

        when (trimHandleInAction) {
            TrimHandle.LEFT -> {
                onLeftHandleTrimMotionEvent(
                    originalDurationDiff = actualDurationDiff,
                    minFrameLimitSanitizedDurationDiff = minFrameLimitSanitizedDurationDiff,
                    trimState = trimState
                )
            }

            TrimHandle.RIGHT -> {
                onRightHandleTrimMotionEvent(
                    originalDurationDiff = actualDurationDiff,
                    minFrameLimitSanitizedDurationDiff = minFrameLimitSanitizedDurationDiff,
                    trimState = trimState
                )
            }

            else -> Unit
        }
    }

    /**
     * For the left handle, a positive diff moves the start later and shortens the clip. The diff
     * is clamped to the previous clip or zero, and to playStartTime ≥ 0.
     */
    private fun onLeftHandleTrimMotionEvent(
        originalDurationDiff: Duration,
        minFrameLimitSanitizedDurationDiff: Duration,
        trimState: TrimState
    ) {
        val sanitizedDurationDiff =
            sanitizeDurationDiffForMinLimit(minFrameLimitSanitizedDurationDiff)
        // START and END always pass. In-progress moves pass only when they are larger than the
        // minimum timestamp step, which filters out tiny jitter.
        if (
            trimState != TrimState.INPROGRESS
            || sanitizedDurationDiff.absoluteValue > getMinFrameTs()
        ) {
            // This check also commits the new playStartTime and playDuration mirrors when it
            // succeeds, so it must run only once per accepted diff.
            if (
                canUpdatePlayStartTime(sanitizedDurationDiff)
            ) {
                passTrimDiffToTimeline(
                    durationDiff = sanitizedDurationDiff,
                    trimHandle = TrimHandle.LEFT,
                    trimState = trimState
                )
                isEndReachedHapticFired = false
            } else {
                triggerHapticIfRequired()
            }
        } else {
            // A non-zero move that was clamped down to almost nothing means a limit has been
            // reached, so the user gets the haptic.
            if (
                originalDurationDiff != ZERO
                && sanitizedDurationDiff.absoluteValue < getMinFrameTs()
            ) {
                triggerHapticIfRequired()
            }
        }
    }

    /**
     * For the right handle, a positive diff extends the end. The diff is clamped to the next
     * clip's start and to the end of the source media.
     */
    private fun onRightHandleTrimMotionEvent(
        originalDurationDiff: Duration,
        minFrameLimitSanitizedDurationDiff: Duration,
        trimState: TrimState
    ) {
        val sanitizedDurationDiff =
            sanitizeDurationDiffForMaxLimit(minFrameLimitSanitizedDurationDiff)
        if (
            trimState != TrimState.INPROGRESS
            || sanitizedDurationDiff.absoluteValue > getMinFrameTs() // Minor ActionMove events are not consumed
        ) {
            if (
                canUpdatePlayDuration(sanitizedDurationDiff)
            ) {
                passTrimDiffToTimeline(
                    durationDiff = sanitizedDurationDiff,
                    trimHandle = TrimHandle.RIGHT,
                    trimState = trimState
                )
                isEndReachedHapticFired = false
            } else {
                triggerHapticIfRequired()
            }
        } else {
            if (
                originalDurationDiff != ZERO
                && sanitizedDurationDiff.absoluteValue < getMinFrameTs()
            ) {
                triggerHapticIfRequired()
            }
        }
    }

    private fun triggerHapticIfRequired() {
        if (!isEndReachedHapticFired) {
            view.performSoftHapticFeedback()
            isEndReachedHapticFired = true
        }
    }

    /**
     * Example: with frameFactor 1000, the step is 1 µs × 1000 = 1 ms.
     */
    private fun getMinFrameTs(): Duration {
        return TRIM_MIN_TS * editorPanelProperties.frameFactor.toDouble()
    }

    // TODO: Why are we not using minFrameTs for this check?
    private fun sanitizDurationDiffForMinFrameLimit(initialDiff: Duration): Duration {
        // Example at 1/30 s ≈ 33.3 ms: for a 100 ms clip with a left diff of +90 ms, 100 − 90 = 10
        // < 33.3, so the diff becomes 100 − 33.3 ≈ 66.7 ms. The mirrored right case gives ≈ −66.7
        // ms.
        var durationDiff = initialDiff
        val clipDuration = selectedClipObject.clip.duration
        when (trimHandleInAction) {
            TrimHandle.LEFT -> {
                if (durationDiff > ZERO && clipDuration - durationDiff < MIN_FRAME_DURATION) {
                    // Limit durationDiff such that final clip's duration will remain within minimum
                    // frame duration only.
                    durationDiff = clipDuration - MIN_FRAME_DURATION
                }
            }

            else -> {
                if (durationDiff < ZERO && clipDuration + durationDiff < MIN_FRAME_DURATION) {
                    // Limit durationDiff such that final clip's duration will remain within minimum
                    // frame duration only.
                    durationDiff = -(clipDuration - MIN_FRAME_DURATION)
                }
            }
        }
        return durationDiff
    }

    // Checks the touch position against the edge of the handle in action, allowing touchSlop.
    private fun isCurrTouchBeyondTrimHandles(currX: Float, prevX: Float): Boolean =
        when (trimHandleInAction) {
            // Example for the left handle with view.x = 100 and touchSlop = 8: moving left at x =
            // 120 gives 120 > 108, so the move is treated as beyond the handle and skipped.
            TrimHandle.LEFT -> {
                if (currX < prevX) {
                    currX > view.x + touchSlop
                } else {
                    currX < view.x - touchSlop
                }
            }

            TrimHandle.RIGHT -> {
                if (currX < prevX) {
                    currX > view.right + touchSlop
                } else {
                    currX < view.right + touchSlop
                }
            }

            else -> true
        }

    /**
     * The listener may return an updated SelectedClipObject or null. When it returns null, the old
     * object stays and later clamps read stale clip times.
     */
    private fun passTrimDiffToTimeline(
        durationDiff: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState
    ) {
        listener.updateClipDataOnTrim(
            selectedClipObject = selectedClipObject,
            durationDiff = durationDiff,
            trimHandle = trimHandle,
            trimState = trimState
        )?.let { selectedClipObject = it }
    }

    /**
     * Example: with playStartTime 2 s, playDuration 5 s, source 10 s and diff +4 s, 2 + 5 + 4 = 11
     * > 10, so the diff becomes 10 − 2 − 5 = 3 s. Base-media layers skip the neighbour check.
     */
    private fun sanitizeDurationDiffForMaxLimit(initialDiff: Duration): Duration {
        var durationDiff = initialDiff
        val layer = selectedClipObject.layer.layerType
        if (layer != LayerType.BASE_MEDIA) {
            val endTime = selectedClipObject.clip.endTime
            val isNotLastClip = selectedClipObject.clipIndex <
                    selectedClipObject.layer.clips.size - 1
            if (isNotLastClip) {
                val nextClipStartTime =
                    selectedClipObject.layer.clips[selectedClipObject.clipIndex + 1].startTime
                if (endTime + durationDiff > nextClipStartTime) {
                    // Limit durationDiff to confine final clip's endTime within its start and next clip's start time.
                    durationDiff = nextClipStartTime - endTime
                }
            }
        }
        // The source bound is checked after the neighbour clamp, against the already-clamped diff.
        return if (
            playDuration != Duration.INFINITE && playStartTime + playDuration + durationDiff > sourceDuration
        ) {
            sourceDuration - playStartTime - playDuration
        } else durationDiff
    }

    /**
     * Example: a clip starting at 5 s whose previous clip ends at 4 s, dragged by −2 s, is clamped
     * to −1 s. With playStartTime 0.5 s, a −1 s diff becomes −0.5 s.
     */
    private fun sanitizeDurationDiffForMinLimit(initialDiff: Duration): Duration {
        var durationDiff = initialDiff
        val layer = selectedClipObject.layer.layerType
        if (layer != LayerType.BASE_MEDIA) {
            val currClipStartTime = selectedClipObject.clip.startTime
            if (
                selectedClipObject.clipIndex > 0
            ) {
                val prevClip = selectedClipObject.layer.clips[selectedClipObject.clipIndex - 1]
                val prevClipEndTime = prevClip.endTime
                if (currClipStartTime + durationDiff < prevClipEndTime) {
                    // Limit durationDiff to confine final clip's startTime within its end and previous clip's end time.
                    durationDiff = prevClipEndTime - currClipStartTime
                }
            } else if (currClipStartTime + durationDiff < ZERO) {
                // Handle the case where the clip is the first clip and its startTime goes below zero.
                durationDiff = -currClipStartTime
            }
        }

        if (playStartTime != Duration.INFINITE && playStartTime + durationDiff < ZERO) {
            // Limit durationDiff so that playStartTime does not go below zero.
            durationDiff = -playStartTime
        }

        return durationDiff
    }

    /**
     * Only clips of at most MIN_FRAME_DURATION are checked. For those, the right handle may not
     * move left and any other handle may not move right.
     */
    private fun isMinFrameLimitReached(durationDiff: Duration): Boolean {
        return if (selectedClipObject.clip.duration > MIN_FRAME_DURATION) {
            false
        } else {
            when (trimHandleInAction) {
                TrimHandle.RIGHT -> durationDiff < ZERO
                else -> durationDiff > ZERO
            }
        }
    }

    /**
     * Pixels times frameFactor over frameSize gives seconds. For example, 100 px with frameFactor
     * 1 and frameSize 50 gives 2 s.
     */
    private fun convertPxToDuration(dx: Int): Duration {
        val durationInSeconds =
            (dx * editorPanelProperties.frameFactor) / editorPanelProperties.frameSize
        return durationInSeconds.toDouble().toDuration(DurationUnit.SECONDS)
    }

    /**
     * Returns false when the new end would overlap the next clip on a non-base layer, or run past
     * the source media. On success it commits the new playDuration.
     */
    private fun canUpdatePlayDuration(durationDiff: Duration): Boolean {
        val layer = selectedClipObject.layer.layerType
        if (layer != LayerType.BASE_MEDIA) { // Handled for last clip end time (and playDuration) update
            val nextClipIndex = selectedClipObject.clipIndex + 1
            val nextClip = selectedClipObject.layer.clips.getOrNull(nextClipIndex)
            if (
                nextClip != null
            ) {
                val currClipEndTime =
                    selectedClipObject.clip.endTime
                val nextClipStartTime = nextClip.startTime
                if (currClipEndTime + durationDiff > nextClipStartTime) {
                    return false
                }
            }
        }

        if (playDuration != Duration.INFINITE) {
            val newPlayDuration = playDuration + durationDiff
            if (newPlayDuration + playStartTime > sourceDuration) {
                return false
            } else {
                playDuration = newPlayDuration
            }
        }
        return true
    }

    /**
     * Returns false when the new start would fall before the previous clip's end, or before zero
     * for the first clip, on non-base layers, or when playStartTime would go negative.
     */
    private fun canUpdatePlayStartTime(durationDiff: Duration): Boolean {
        val layer = selectedClipObject.layer.layerType
        if (layer != LayerType.BASE_MEDIA) {
            val prevClip = if (selectedClipObject.clipIndex > 0)
                selectedClipObject.layer.clips[selectedClipObject.clipIndex - 1]
            else null
            val minStartTime =
                if (prevClip != null) prevClip.endTime else ZERO
            if (selectedClipObject.clip.startTime + durationDiff < minStartTime) {
                return false
            }
        }

        if (playStartTime != Duration.INFINITE) {
            val newPlayStartTime = playStartTime + durationDiff
            if (newPlayStartTime < ZERO) {
                return false
            } else {
                // Moving the start later by a diff shortens the played span by the same amount, so
                // the clip's media end stays where it was.
                playDuration -= durationDiff
                playStartTime = newPlayStartTime
            }
        }
        return true
    }

    /**
     * Picks the edge nearer to x, with ties going to LEFT. For example, with left 100, right 300
     * and x = 250, the distances are 150 and 50, so RIGHT is chosen.
     */
    private fun getTrimHandleInAction(x: Float): TrimHandle {
        return if (abs(view.left - abs(x)) > abs(view.right - abs(x))) TrimHandle.RIGHT
        else TrimHandle.LEFT
    }

    /**
     * Replaces the view used for hit tests and haptics; the auto-scroll helper keeps the container
     * captured at construction.
     */
    fun updateView(currentSelectedView: View) {
        view = currentSelectedView
    }

    internal companion object {
        /**
         * Smallest accepted step, scaled by frameFactor in getMinFrameTs.
         */
        val TRIM_MIN_TS = 1.toDuration(DurationUnit.MICROSECONDS)
        /**
         * About 33.3 ms, the shortest a clip may be trimmed to.
         */
        val MIN_FRAME_DURATION = 1.0.toDuration(DurationUnit.SECONDS) / 30
        /**
         * In pixels of drag, and also the size of the hold after a snap.
         */
        const val THRESHOLD_TO_WAIT_AFTER_SNAP = 50
        /**
         * Speed-sampling window for the time sampler.
         */
        const val SAMPLING_TIME_MS = 250.0
    }
}
