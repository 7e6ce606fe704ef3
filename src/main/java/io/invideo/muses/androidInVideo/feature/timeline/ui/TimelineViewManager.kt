/*
 * Builds and drives the timeline editing panel: it owns a thumbnailer and frame cache for base
 * media and another for picture-in-picture layers, creates the scroll, drag-drop, trim and scale
 * helpers, and connects them to the timeline ruler, the layer panel, the gesture-catching virtual
 * list and the container layout. setUpTimeline must run first, because most later calls use
 * lateinit helpers and the layer adapter that it assigns. Scroll and playback state lives in
 * TimelinePanelViewModel (arrangedTimeline, currentScrollOffset, currentSeekerPosition), and the
 * manager mirrors it into the GL preview view by play, pause and seek calls. At most one timeline
 * preview coroutine is kept in timelinePreviewJob, and touches, undo, redo and the play button
 * cancel it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.viewModelScope
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerPanelAdapterInterface
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerTimestampViewAdapter
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayersPanelAdapter
import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.delegates.ContainerEventsDelegate
import io.invideo.muses.androidInVideo.feature.timeline.delegates.LayerPanelEventsDelegate
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getBaseLayerIndex
import io.invideo.muses.androidInVideo.feature.timeline.itemDecorators.LayerPanelItemDecoration
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.DragDropHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.LayerPanelScrollHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.ScaleHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.ScaleHelperListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimHelper
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.muses.androidInvideo.core.ui.base.SlideDirection
import io.invideo.muses.androidInvideo.core.ui.base.SlideType
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.muses.androidInvideo.core.ui.base.slideAnimation
import io.invideo.muses.androidInVideo.feature.timeline.toReorderMedia
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.shared.features.timeline.TimelineTelemetry
import io.invideo.shared.features.timeline.di.crashReporter
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.canApplyTransition
import io.invideo.shared.features.timeline.presentation.extensions.redo
import io.invideo.shared.features.timeline.presentation.extensions.getResizeMode
import io.invideo.shared.features.timeline.presentation.extensions.undo
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.isTransient
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.renderer.RendererSignals
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoFrameLRUCache
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import io.invideo.shared.libs.timelineinteraction.data.ReorderMedia
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.EditorState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

internal class TimelineViewManager(
    private val context: Context,
    internal val timelineTelemetry: TimelineTelemetry,
    internal val binding: TimelinePanelLayoutBinding,
    private val timelinePanelViewModel: TimelinePanelViewModel,
    internal val timelineViewModel: TimelineViewModel,
    internal val navigator: (NavigateTo) -> Unit,
    private val emitDismissStateToReisizePanel: () -> Unit,
    private val highlightClip: (Clip) -> Unit,
    internal val glViewRenderSignalsInitiated: (RendererSignals) -> Unit,
    internal val dismissAllPanels: () -> Unit,
    private val emitDismissVOPanel: () -> Unit,
    private val isVoiceOverPanelOpen: () -> Boolean,
    private val emitSplitStatus: (Identifier) -> Unit,
    private val clearFragmentResult: (key: String) -> Unit,
    private val exportPermission: (permissionGranted: () -> Unit) -> Unit,
    internal val args: Bundle,
) {
    /**
     * Each cache is built with a size of 10 * 1024 * 1024 = 10,485,760. The base media and pip
     * caches are separate instances, so frames held in one do not count toward the other's limit.
     */
    private val baseMediaCache = VideoFrameLRUCache<Thumbnail>(BASE_MEDIA_CACHE_SIZE)
    private val pipCache = VideoFrameLRUCache<Thumbnail>(PIP_CACHE_SIZE)

    private val imageLoader = CoilImageLoader()
    /**
     * The pip thumbnailer and the base media thumbnailer below differ only in their string
     * argument and their cache. Both are handed to LayersPanelAdapter in setUpLayerPanelRV.
     */
    private val pipThumbnailer: VideoThumbnailer =
        VideoThumbnailer(
            context,
            "2",
            pipCache,
            AppDispatchers(),
            crashReporter,
        )

    private val baseMediaThumbnailer: VideoThumbnailer =
        VideoThumbnailer(
            context,
            "1",
            baseMediaCache,
            AppDispatchers(),
            crashReporter,
        )

    /**
     * Starts both thumbnailers in one coroutine on the panel view model's scope, base media first.
     * They are stopped only through disposeThumbnailers.
     */
    init {
        timelinePanelViewModel.viewModelScope.launch {
            baseMediaThumbnailer.start()
            pipThumbnailer.start()
        }
    }

    /**
     * Assigned in initHelpers. Reading this field or any of the lateinit fields below before
     * setUpTimeline has run throws UninitializedPropertyAccessException.
     */
    private lateinit var trimHelper: TrimHelper

    private lateinit var dragDropHelper: DragDropHelper

    /**
     * Not private, unlike the other helpers, so code outside this class can reach it. It is
     * assigned first in initHelpers because trimHelper captures one of its methods.
     */
    lateinit var layerPanelScrollHelper: LayerPanelScrollHelper

    private lateinit var scaleHelper: ScaleHelper

    private lateinit var containerEventsDelegate: ContainerEventsDelegate

    private lateinit var layerPanelEventsDelegate: LayerPanelEventsDelegate

    /**
     * Assigned in setUpLayerPanelRV. updateTimeline checks isInitialized, so it can run before
     * setup without failing.
     */
    private lateinit var layerPanelAdapter: LayersPanelAdapter

    /**
     * The order matters: initHelpers must come first, because setUpLayerPanelRV, setUpVirtualRV
     * and setUpContainerLayout all pass or call the helpers it creates.
     */
    fun setUpTimeline(frameSize: Int) {
        initHelpers()
        setUpTimelineRv(frameSize)
        setUpLayerPanelRV(frameSize)
        setUpVirtualRV()
        setUpContainerLayout()
        setUpButtonActions()
        setUpSeekerTextLayoutParams()
    }

    /**
     * Sizes the seeker label from a fixed sample time string measured with the label's own paint.
     * For example, a measured width of 58.7 px becomes 58, and the start padding is then added to
     * give the layout width.
     */
    @Suppress("MagicNumber")
    private fun setUpSeekerTextLayoutParams() {
        val styledTimeText = SpannableString(SAMPLE_SEEKER_TIME_STRING)
        styledTimeText.setSpan(RelativeSizeSpan(0.8f), SAMPLE_SEEKER_SPAN_START, SAMPLE_SEEKER_SPAN_END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textWidth = binding.seekerTime.paint.measureText(styledTimeText.toString())
        val seekerTimeParams = binding.seekerTime.layoutParams
        seekerTimeParams.width = textWidth.toInt() + binding.seekerTime.paddingStart
        binding.seekerTime.layoutParams = seekerTimeParams
    }

    /**
     * layerPanelScrollHelper has to exist before trimHelper is built, since the bound reference
     * layerPanelScrollHelper::scrollOnlyTimeline reads the lateinit field at the moment the
     * reference is created.
     */
    private fun initHelpers() {
        layerPanelScrollHelper = LayerPanelScrollHelper(timelinePanelViewModel, binding)

        dragDropHelper =
            DragDropHelper(
                timelinePanelViewModel,
                timelineViewModel,
                binding,
                imageLoader,
            )
        // The trim helper gets the full screen width in pixels from display metrics, not the
        // panel's width.
        trimHelper =
            TrimHelper(
                timelinePanelViewModel,
                timelineViewModel,
                binding,
                context.resources.displayMetrics.widthPixels,
                emitSplitStatus,
                layerPanelScrollHelper::scrollOnlyTimeline,
            )
        scaleHelper = ScaleHelper(timelinePanelViewModel, binding)
    }

    /**
     * Replaces the media sources of the base media thumbnailer only. The pip thumbnailer is
     * updated on its own through the next method.
     */
    fun updateBaseThumbnailerMedia(sources: List<String>) = baseMediaThumbnailer.updateMediaSources(sources)

    fun updatePipThumbnailerMedia(sources: List<String>) = pipThumbnailer.updateMediaSources(sources)

    /**
     * Disposes both thumbnailers. They were started together in init, and nothing in this class
     * starts them again.
     */
    fun disposeThumbnailers() {
        baseMediaThumbnailer.dispose()
        pipThumbnailer.dispose()
    }

    /**
     * The timestamp ruler adapter starts at 0f and takes the frame size, frame factor and
     * milestone as they stand when setup runs. Later duration changes reach it through
     * updateTimeline.
     */
    private fun setUpTimelineRv(frameSize: Int) =
        binding.timelineRv.addAdapter(
            LayerTimestampViewAdapter(
                0f,
                frameSize,
                timelinePanelViewModel.currentFrameFactor,
                timelinePanelViewModel.getCurrentMileStone(),
            ),
        )

    /**
     * The virtual list takes in the raw touch gestures. Vertical scrolls are passed to the layer
     * panel, horizontal scrolls move the layers, and taps and pinches go to the hit test and the
     * scale helper.
     */
    private fun setUpVirtualRV() {
        binding.virtualRv.addScrollListeners(
            object : VirtualRecyclerViewScrollListener {
                override fun onVerticalScrolled(
                    dx: Int,
                    dy: Int,
                ) {
                    layerPanelScrollHelper.scrollLayerPanel(dx, dy)
                }

                // Returns whatever scrollLayersAndReturnResult reports, and then reacts to the
                // touch state as a side effect.
                @Suppress("LabeledExpression")
                override fun onHorizontalScrolled(
                    dx: Int,
                    dy: Int,
                    isInTouchState: Boolean,
                    isScrolling: Boolean,
                ): Boolean =
                    layerPanelScrollHelper
                        .scrollLayersAndReturnResult(dx)
                        .also {
                            // While a preview job is running, only a touch-driven scroll cancels
                            // it. When no preview is running, any touch pauses playback and
                            // re-seeks the GL view to the seeker position. A cancelled job reports
                            // isActive false, so later touches take the else branch.
                            if (timelinePreviewJob?.isActive == true) {
                                if (isScrolling && isInTouchState) stopTimelinePreview()
                            } else {
                                if (isInTouchState) managePlayState()
                            }
                        }

                override fun onItemClicked(
                    x: Float,
                    y: Float,
                    isLongPress: Boolean,
                ) {
                    // Every tap dismisses the resize panel before the hit test runs, even when the
                    // tap lands on no clip.
                    emitDismissStateToReisizePanel()

                    findLayerForClickedPosition(x, y, isLongPress)
                }

                // onScaleStart is called on every onScaled callback, not only the first one, so
                // ScaleHelper receives it many times during one pinch.
                override fun onScaled(scaleFactor: Float) {
                    scaleHelper.onScaleStart()
                    timelinePanelViewModel.updateScaleFactor(scaleFactor)
                }

                override fun onScaleEnd() {
                    scaleHelper.onScaleEnd()
                }
            },
        )
        // Runs after the listener is attached, so the virtual list starts at the stored scroll
        // position.
        layerPanelScrollHelper.scrollVirtualRVToScrollPosition()
    }

    private fun setUpContainerLayout() {
        // The container delegate shares the same drag-drop, scroll and trim helper instances as
        // the layer panel, so drags and trims started in either place act on one shared state.
        containerEventsDelegate =
            ContainerEventsDelegate(
                timelinePanelViewModel,
                dragDropHelper,
                layerPanelScrollHelper,
                trimHelper,
                highlightClip,
            )

        binding.container.setAutoScrollListener(containerEventsDelegate)
    }

    private fun setUpButtonActions() {
        binding.playButton.setOnClickListener {
            // The play state is read from the button's tag, which updatePlayState writes. A
            // missing or non-Boolean tag counts as paused, so the first tap plays.
            val isPlaying = (it as ImageView).getTag(R.id.playButton) as? Boolean ?: false
            // The preview job is cancelled before toggling, so it cannot keep moving the panel
            // once the user has taken over playback.
            stopTimelinePreview()
            if (isPlaying) {
                timelineTelemetry.eventPausePreviewFilmr()
            } else {
                timelineTelemetry.eventPreviewFilmr()
            }
            updatePlayState(!isPlaying)
        }
        binding.btnShare.setOnClickListener {
            // The export action runs only if exportPermission calls the lambda it is given.
            exportPermission {
                ExportTapAction(this)()
            }
        }
        binding.undo.setOnClickListener {
            // Playback is paused before undo or redo, so the preview does not keep running over a
            // timeline that is about to change. The redo button below does the same.
            stopPreview()
            timelineViewModel.undo()
        }
        binding.redo.setOnClickListener {
            stopPreview()
            timelineViewModel.redo()
        }
        binding.closeButton.setOnClickListener {
            stopPreview()
            dismissAllPanels()
            navigator(NavigateTo.Back)
        }
        binding.formatMenuSetting.setOnClickListener {
            navigateToFormatMenuSetting()
        }
        binding.icProMarker.setOnClickListener {
            navigator(TimelineDeepLink.navigateToSubscription(source = PAYWALL_SOURCE_EDITOR_PRO_BUTTON))
        }
    }

    /**
     * Clears any pending "dismissResizePanelRequest" result before opening the format screen. The
     * current resize mode is read before the editor state switches to Format, and its name is
     * passed to the screen.
     */
    fun navigateToFormatMenuSetting() {
        stopPreview()
        dismissAllPanels()
        clearFragmentResult("dismissResizePanelRequest")
        val selectedFormat = timelineViewModel.getResizeMode()
        timelinePanelViewModel.setEditorState(EditorState.Format)
        navigator(TimelineDeepLink.navigateToScreenFormat(selectedFormat.name))
    }

    /**
     * Pushes the arranged timeline to the layer panel and the ruler, and the original timeline to
     * the GL view unless skipRecordingUpdate is true. It then restores the stored horizontal
     * scroll offset.
     */
    internal fun updateTimeline(
        skipRecordingUpdate: Boolean,
        voiceRecordingClipId: Identifier?,
        doPostLayerUpdate: (() -> Unit)? = null,
    ) {
        if (::layerPanelAdapter.isInitialized) {
            layerPanelAdapter.run {
                updateVoiceRecordingClipId(voiceRecordingClipId)
                submitList(
                    timelinePanelViewModel.arrangedTimeline.layers,
                ) {
                    // The submitList callback fires after the diff is applied. Posting defers the
                    // decoration refresh and doPostLayerUpdate to a later pass of the main loop,
                    // after the new rows are in place.
                    binding.layerPanelRv.post {
                        binding.layerPanelRv.invalidateChildItemDecorations()
                        doPostLayerUpdate?.invoke()
                    }
                }
            }
        }
        // The duration is converted to seconds as a Float. For example, 1 min 30.5 s becomes 90.5f
        // for both the maximum scroll and the ruler.
        binding.timelineRv.computeMaxScroll(timelinePanelViewModel.arrangedTimeline.duration.toDouble(DurationUnit.SECONDS).toFloat())
        (binding.timelineRv.adapter as? LayerTimestampViewAdapter)?.updateTimelineDuration(timelinePanelViewModel.arrangedTimeline.duration.toDouble(DurationUnit.SECONDS).toFloat())
        if (!skipRecordingUpdate) {
            binding.glView.updateTimeline(
                timelinePanelViewModel.originalTimeline,
            )
        }
        // Re-applies the stored offset, so a list or duration change does not move the horizontal
        // position.
        if (::layerPanelScrollHelper.isInitialized) {
            layerPanelScrollHelper.scrollLayersToOffset(timelinePanelViewModel.currentScrollOffset.toInt(), 0)
        }
    }

    /**
     * Builds the layer panel adapter. Its listener reads live values from the view model on each
     * call rather than copying them at setup, so zoom and scroll changes reach it without
     * rebuilding the adapter.
     */
    private fun setUpLayerPanelRV(frameSize: Int) {
        layerPanelEventsDelegate =
            LayerPanelEventsDelegate(
                timelinePanelViewModel,
                dragDropHelper,
                layerPanelScrollHelper,
            )
        // A frameDuration that is still null falls back to 1f.
        val adapter =
            LayersPanelAdapter(
                frameSize,
                timelinePanelViewModel.currentFrameFactor,
                timelinePanelViewModel.frameDuration.value ?: 1f,
                baseMediaThumbnailer,
                pipThumbnailer,
                imageLoader,
            )
        layerPanelAdapter = adapter
        adapter.listener = (
            object : LayerPanelAdapterInterface {
                override fun getCurrentScrollOffset(): Long = timelinePanelViewModel.currentScrollOffset

                override fun getTimelineDuration(): Float = timelinePanelViewModel.arrangedTimeline.duration.toDouble(DurationUnit.SECONDS).toFloat()

                override fun getFrameFactor(): Float = timelinePanelViewModel.currentFrameFactor

                override fun getFrameSize(): Int = timelinePanelViewModel.currentFrameSize
            }
        )
        adapter.scaleListener = (
            object : ScaleHelperListener {
                override fun isScaling(): Boolean = scaleHelper.isScaling
            }
        )

        // Setting itemAnimator to null turns off the row change animations that notifyItemChanged
        // and submitList would otherwise play.
        binding.layerPanelRv.adapter = adapter
        // LAYER_SPACING is 2 dp, converted to pixels here. scrollPanelToBaseLayer uses the same
        // value.
        val margin = context.dpToPx(LAYER_SPACING)
        binding.layerPanelRv.addItemDecoration(LayerPanelItemDecoration(margin))
        binding.layerPanelRv.itemAnimator = null
        binding.layerPanelRv.setLayerPanelEventsDelegate(layerPanelEventsDelegate)
    }

    /**
     * After a speed change, the clip's row and its decorations are redrawn. If both the clip and
     * the whole timeline now end at or before the seeker, the layers are scrolled by the
     * overshoot. For example, with the seeker at 12 s, a timeline of 10 s, frameFactor 0.5 and
     * frameSize 60, the offset is 2 / 0.5 * 60 = 240.
     */
    internal fun doOnChangeSpeed(
        clip: Clip,
        currentSelectedClipId: Identifier?,
    ) {
        val frameFactor = timelinePanelViewModel.currentFrameFactor
        // Despite its name, this holds the current frame size, which turns frames into pixels in
        // the offset formula below.
        val scrollOffset = timelinePanelViewModel.currentFrameSize
        val clipEndDuration = clip.startTime + clip.duration

        // A seeker position that has not been set yet counts as 0 seconds.
        val seekerPosition = (timelinePanelViewModel.currentSeekerPosition.value ?: 0.0).seconds

        // find index for changed clip
        val changedClipIndex =
            timelinePanelViewModel.arrangedTimeline.layers.indexOfFirst {
                it.clips.contains(clip)
            }
        layerPanelAdapter.notifyItemChanged(changedClipIndex)
        binding.layerPanelRv.notifyItemDecorations(clip)
        if (clipEndDuration <= seekerPosition && timelinePanelViewModel.arrangedTimeline.duration <= seekerPosition) {
            val timeDiff = seekerPosition - timelinePanelViewModel.arrangedTimeline.duration
            val updatedOffSet = (timeDiff.toDouble(DurationUnit.SECONDS) / frameFactor * scrollOffset).toInt()
            layerPanelScrollHelper.scrollLayersOnSpeedChange(updatedOffSet)
        }
    }

    /**
     * The GL view is seeked only when the scroll helper reports that it moved. The same flag is
     * returned, so callers such as scrollTimelinePanelForVO can depend on it.
     */
    internal fun scrollTimelinePanelToGivenTimeStamp(timeStamp: Double): Boolean {
        val operationPerformed = layerPanelScrollHelper.scrollTimelinePanelToGivenTimeStamp(timeStamp)
        if (operationPerformed) seekGlView(timeStamp.seconds)
        return operationPerformed
    }

    /**
     * Smooth-scrolls to the first layer that holds a clip with this id. Nothing happens if no
     * layer has it.
     */
    internal fun scrollPanelToLayerWithClipId(clipId: Identifier) {
        val updatedLayerIndex =
            timelinePanelViewModel.arrangedTimeline.layers.indexOfFirst {
                it.clips.any { clip -> clip.id == clipId }
            }
        if (updatedLayerIndex != -1) binding.layerPanelRv.smoothScrollToPosition(updatedLayerIndex)
    }

    /**
     * Computes the pixel offset of the middle of the base media layer. Every layer above it is
     * counted at text-layer height plus spacing, and the timestamp row is added. Half the panel
     * height is subtracted to centre it. For example, (6 + 40) * 3 + 60 / 2 + 30 = 198, and with a
     * 300 px panel the scroll is 48.
     */
    internal fun scrollPanelToBaseLayer() {
        val textLayerHeight = context.resources.getDimensionPixelSize(R.dimen.frame_height_text_layer)
        val baseMediaLayerHeight = context.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
        val lastBaseLayerIndex = timelinePanelViewModel.arrangedTimeline.getBaseLayerIndex()
        val layerSizes =
            (context.dpToPx(LAYER_SPACING) + textLayerHeight) * lastBaseLayerIndex +
                baseMediaLayerHeight / 2 +
                context.resources.getDimensionPixelSize(
                    R.dimen.frame_height_timestamp_layer,
                )
        binding.virtualRv.scrollVertical(layerSizes - binding.layerPanelRv.height / 2)
    }

    /**
     * Pauses playback and seeks the GL view to the seeker, so the preview frame matches the panel
     * after a touch.
     */
    fun managePlayState() {
        updatePlayState(false)
        seekGlViewToCurrentPos()
    }

    /**
     * When playing and the seeker is at the end, playback is rewound to 0 first unless
     * shouldStartFromStart is false. In both branches the button tag is updated so the click
     * handler reads the new state.
     */
    fun updatePlayState(
        play: Boolean,
        shouldStartFromStart: Boolean = true,
    ) {
        binding.run {
            if (play) {
                if (timelinePanelViewModel.isSeekerReachEnd() && shouldStartFromStart) initiatePlayState()
                playButton.setImageDrawable(
                    ResourcesCompat.getDrawable(context.resources, android.R.drawable.ic_media_pause, context.theme),
                )
                playButton.setTag(R.id.playButton, true)
                glView.play()
            } else {
                playButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, android.R.drawable.ic_media_play, context.theme))
                playButton.setTag(R.id.playButton, false)
                glView.pause()
            }
        }
    }

    /**
     * Rewinds through scrollTimelinePanelToGivenTimeStamp, so the GL view is seeked only if the
     * panel actually scrolled.
     */
    private fun initiatePlayState() {
        scrollTimelinePanelToGivenTimeStamp(0.0)
    }

    /**
     * Hit-tests a tap on the layer panel and routes it to one of four callbacks. The callbacks
     * index into the layers list captured when the tap arrives, not into any list submitted later.
     */
    @Suppress("LongMethod")
    fun findLayerForClickedPosition(
        x: Float,
        yVal: Float,
        isLongPress: Boolean,
    ) {
        // While the voice-over panel is open, a tap only closes that panel and shows the bottom
        // navigation again. It never selects a clip.
        if (isVoiceOverPanelOpen()) {
            emitDismissVOPanel()
            setBottomNavigationIsVisible(true)
            return
        }
        val layers = timelinePanelViewModel.arrangedTimeline.layers
        binding.layerPanelRv.onClickIntercepted(
            x,
            yVal,
            isLongPress,
            onVisible = { view, layerIndex, clipIndex, clickedYPosition ->
                if (view != null) {
                    // For a base media layer, that layer's clips are serialised to a JSON list of
                    // ReorderMedia, clip and transition selection are cleared, and the reorder
                    // screen opens at the tapped clip. Any other layer type starts a drag from the
                    // tapped view.
                    stopPreview()
                    layers[layerIndex].layerType.let {
                        if (it == LayerType.BASE_MEDIA) {
                            val mediaFiles = layers[layerIndex].clips.map { it.toReorderMedia() }
                            val stringMeadiaFiles = Json.encodeToString(ListSerializer(ReorderMedia.serializer()), mediaFiles)
                            timelineViewModel.selectTransitionClip(null)
                            timelineViewModel.selectClip(null)
                            timelinePanelViewModel.setEditorState(EditorState.StandBy)
                            navigator(TimelineDeepLink.openMediaReorderScreen(clipIndex, stringMeadiaFiles))
                        } else {
                            dragDropHelper.initDragView(layers, layerIndex, clipIndex, view, it, x, clickedYPosition)
                        }
                    }
                    // The click highlight is cleared and haptic feedback is given only when a view
                    // was found. A null view does nothing.
                    binding.layerPanelRv.clearPreviousClickedState(null)
                    binding.root.performSoftHapticFeedback()
                }
            },
            onClipSelected = { view, layerIndex, clipIndex ->
                stopPreview()
                val currentClip = layers[layerIndex].clips[clipIndex]
                timelineViewModel.selectTransitionClip(null)
                timelineViewModel.selectClip(currentClip.id)
            },
            onClipDeselected = {
                timelineViewModel.selectClip(null)
                timelineViewModel.selectTransitionClip(null)
                timelinePanelViewModel.setEditorState(EditorState.StandBy)
            },
            onTransitionClipSelected = { view, layerIndex, clipIndex ->
                stopPreview()
                val currentClip = layers[layerIndex].clips[clipIndex]
                if (timelineViewModel.canApplyTransition(currentClip.id)) {
                    // Selecting a clip and selecting a transition exclude each other. Each
                    // callback clears the other selection before setting its own.
                    timelineViewModel.selectClip(null)
                    timelineViewModel.selectTransitionClip(currentClip.id)
                } else {
                    // When canApplyTransition refuses, only the message is shown, and the existing
                    // selection is left as it was.
                    val message =
                        context.getString(
                            io.invideo.muses.androidInvideo.core.ui.R.string.one_of_the_clips_is_too_short_to_add_a_transition,
                        )
                    showAckBar(message)
                }
            },
        )
    }

    /**
     * Cancels any running preview job and pauses the GL view. Undo, redo, close and clip selection
     * all call this first.
     */
    fun stopPreview() {
        stopTimelinePreview()
        updatePlayState(play = false)
    }

    /**
     * The canvas runnable runs once, just before glView's next draw, when its layout size is
     * known.
     */
    internal fun setUpCanvas() {
        binding.glView.doOnPreDraw {
            CanvasPreDrawRunnable(it, this).run()
        }
    }

    /**
     * getClip looks the id up in the arranged timeline. The horizontal scroll to the clip's start
     * is optional, and the vertical scroll to its layer always runs.
     */
    fun scrollLayersToClipStart(
        clipIdentifier: Identifier,
        scrollToTimestamp: Boolean,
    ) {
        val clip = timelinePanelViewModel.arrangedTimeline.getClip(clipIdentifier)
        if (scrollToTimestamp) {
            scrollTimelinePanelToGivenTimeStamp(clip.startTime.toDouble(DurationUnit.SECONDS))
        }
        scrollPanelToLayerWithClipId(clipIdentifier)
    }

    /**
     * Does nothing until the view model reports an initialised timeline. After that it loads the
     * original timeline into the GL view and seeks to the seeker.
     */
    internal fun initCanvasWithTimeline() {
        timelinePanelViewModel.run {
            if (isTimelineInitialized()) {
                updateGlView(originalTimeline)
                seekGlViewToCurrentPos()
            }
        }
    }

    /**
     * The voice-over clip is stretched only if the panel actually scrolled to the timestamp.
     */
    fun scrollTimelinePanelForVO(timeStamp: Double) {
        if (scrollTimelinePanelToGivenTimeStamp(timeStamp)) {
            handleVoiceOverOperation(timeStamp)
        }
    }

    /**
     * Finds the first clip whose render node is a transient AudioNode and sets its duration and
     * play duration to timeStamp minus its start. For example, a start of 3 s and a stamp of 7.5 s
     * gives 4.5 s. Only arrangedTimeline changes here, not originalTimeline.
     */
    private fun handleVoiceOverOperation(timeStamp: Double) {
        val layers = timelinePanelViewModel.arrangedTimeline.layers
        val voiceOverClip =
            layers.asSequence()
                .filter { layer -> layer.clips.isNotEmpty() }
                .flatMap { layer -> layer.clips }
                .firstOrNull { ((it.renderNode as? AudioNode)?.isTransient) == true }
                ?: return
        // Returns without changes if no layer holds the voice-over clip.
        val layer = layers.firstOrNull { layer -> layer.clips.any { it.id == voiceOverClip.id } } ?: return
        val diff = (timeStamp.seconds - voiceOverClip.startTime)
        val stampedClip =
            voiceOverClip.copy(
                renderNode = (voiceOverClip.renderNode as AudioNode).copy(playDuration = diff),
                duration = diff,
            )
        val updatedLayer = layer.update(stampedClip)
        timelinePanelViewModel.run {
            // The duration and maximum scroll are recomputed right after the layer update, so the
            // panel can scroll past the stretched clip.
            arrangedTimeline = arrangedTimeline.update(updatedLayer)
            setOrUpdateDurationAndMaxScroll()
        }
        binding.layerPanelRv.notifyItemDecorations(stampedClip)
        binding.layerPanelRv.submitList(timelinePanelViewModel.arrangedTimeline.layers)
    }

    /**
     * Passing null clears the GL view's selection.
     */
    fun selectRenderNode(identifier: Identifier?) {
        binding.glView.selectRenderNode(identifier)
    }

    /**
     * Clears clip selection in all three places that keep it: the GL view, the layer panel click
     * state and the container.
     */
    fun removeClipSelection() {
        selectRenderNode(null)
        binding.layerPanelRv.clearPreviousClickedState(null)
        binding.container.clearCurrentSelectedClip()
    }

    fun removeTransitionSelection() {
        binding.layerPanelRv.clearPreviousTransitionClickedState()
    }

    /**
     * Without animation, a hidden bar is set to INVISIBLE rather than GONE, so it keeps its layout
     * space.
     */
    fun setBottomNavigationIsVisible(
        isVisible: Boolean,
        withAnimation: Boolean = true,
    ) {
        if (withAnimation) {
            if (isVisible) {
                binding.bottomNavigationContainer.slideAnimation(
                    direction = SlideDirection.UP,
                    type = SlideType.SHOW,
                )
            } else {
                binding.bottomNavigationContainer.slideAnimation(
                    direction = SlideDirection.DOWN,
                    type = SlideType.HIDE,
                )
            }
        } else {
            binding.bottomNavigationContainer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Marks the clip as selected in the layer panel. Once its view is attached, the container gets
     * that view together with the clip, its indices and its layer, so resize handles can follow
     * it. The duration arguments of the callback are not used.
     */
    fun handleResizeViewSetup(
        layerIndex: Int,
        clipIndex: Int,
        clip: Clip,
        layer: Layer,
    ) {
        binding.layerPanelRv.updateSelectedClickedPosition(
            layerIndex,
            clipIndex,
            clip.id,
            layer.id,
            onViewAttachedToWindow = { view, clipDuration, clipPeripherialDuration ->
                val selectedClipObject = SelectedClipObject(clip, layerIndex, clipIndex, layer)
                binding.container.setCurrentSelectedCip(view, selectedClipObject)
            },
        )
    }

    fun handleTransitionViewSetup(
        layerIndex: Int,
        clipIndex: Int,
        clip: Clip,
    ) {
        binding.layerPanelRv.updateSelectedTransitionClickedPosition(
            layerIndex,
            clipIndex,
            clip.id,
        )
    }

    /**
     * Zooms the layers and hands over the scroll helper's zoom scroll, so the scroll position is
     * adjusted during the zoom.
     */
    internal fun scaleLayers(frameDuration: Float) {
        scaleHelper.scaleLayers(frameDuration, layerPanelScrollHelper::scrollLayersForZoom)
    }

    /**
     * GL progress moves the panel only while the GL view is playing. It calls the helper directly,
     * so no seek is sent back to the GL view.
     */
    fun onGlViewProgress(progress: Double) {
        if (binding.glView.isPlaying()) {
            layerPanelScrollHelper.scrollTimelinePanelToGivenTimeStamp(progress)
        }
    }

    /**
     * Shows the end-of-video label next to the voice-over clip, scrolls to the end of the timeline
     * (which also stretches that clip), waits 2000 ms and then hides the label. The wait suspends
     * the calling coroutine.
     */
    internal suspend fun showEndOfTimeline() {
        setPositionForEndOfTimeline(timelinePanelViewModel.arrangedTimeline.layers)
        scrollTimelinePanelForVO(timelinePanelViewModel.arrangedTimeline.duration.toDouble(DurationUnit.SECONDS))
        delay(VO_END_MESSAGE_SHOWN_IN_MS)
        binding.endOfVideo.visibility = View.GONE
    }

    /**
     * The transient audio clip is looked up in arrangedTimeline, but the row and column indices
     * come from the layers argument. The label is then placed using those indices: translationX is
     * root width times 0.53, so 1080 px gives 572.4 px.
     */
    private fun setPositionForEndOfTimeline(layers: List<Layer>) {
        val voiceOverClip =
            timelinePanelViewModel.arrangedTimeline.layers.asSequence()
                .filter { layer -> layer.clips.isNotEmpty() }
                .flatMap { layer -> layer.clips }
                .firstOrNull { ((it.renderNode as? AudioNode)?.isTransient) == true }
                ?: return

        layers.forEachIndexed { key, layer ->
            layer.clips.forEachIndexed { clipKey, clip ->
                if (clip.id == voiceOverClip.id) {
                    val yPosition =
                        getYPositionOfClipView(
                            binding.layerPanelRv.getViewForSelectedLayer(key, clipKey),
                        )
                    with(binding) {
                        endOfVideo.translationX = root.width.times(VO_END_MESSAGE_Y_POSITION).toFloat()
                        endOfVideo.translationY = yPosition
                        endOfVideo.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Adds the clip view's y to the y of its parent and its grandparent to get a position in the
     * panel's coordinates. For example, 10 + 120 + 40 = 170. A null view gives 0f.
     */
    private fun getYPositionOfClipView(view: View?): Float =
        if (view == null) {
            0f
        } else {
            val viewY = view.y
            val layerY = (view.parent as ViewGroup).y
            val timelineRvY = (view.parent.parent as ViewGroup).y
            viewY + layerY + timelineRvY
        }

    /**
     * Seeks to the stored seeker position, or to 0 seconds when none has been set.
     */
    fun seekGlViewToCurrentPos() =
        timelinePanelViewModel.currentSeekerPosition.value?.let {
            seekGlView(it.seconds)
        } ?: run {
            seekGlView(0.seconds)
        }

    fun seekGlView(time: Duration) {
        binding.glView.seekTo(time)
    }

    fun updateGlView(timeline: Timeline) {
        binding.glView.updateTimeline(timeline)
    }

    fun unloadGlView() {
        binding.glView.unloadModule()
    }

    fun showAckBar(message: String) {
        binding.ackBar.show(message)
    }

    /**
     * Holds the most recent preview coroutine. After cancellation the job stays referenced, and
     * its isActive reads false.
     */
    private var timelinePreviewJob: Job? = null

    /**
     * Cancels any earlier preview first, so at most one runs. The job is launched in the given
     * lifecycle scope, so it also ends with that lifecycle.
     */
    fun showTimelinePreview(
        event: TimelineViewModel.Event.PreviewTimelineInfo,
        lifecycleScope: LifecycleCoroutineScope,
    ) {
        stopTimelinePreview()
        timelinePreviewJob =
            lifecycleScope.launch {
                // The labelled receiver calls the one-argument showTimelinePreview on this manager
                // rather than the launch block's CoroutineScope receiver.
                this@TimelineViewManager.showTimelinePreview(event)
            }
    }

    fun stopTimelinePreview() {
        timelinePreviewJob?.cancel()
    }

    companion object {
        private const val SAMPLE_SEEKER_TIME_STRING = "00:00.00"
        private const val SAMPLE_SEEKER_SPAN_START = 5
        private const val SAMPLE_SEEKER_SPAN_END = 7
        private const val PAYWALL_SOURCE_EDITOR_PRO_BUTTON = "Editor Pro Button"
        private const val LAYER_SPACING = 2
        private const val VO_END_MESSAGE_Y_POSITION = 0.53
        private const val VO_END_MESSAGE_SHOWN_IN_MS = 2000L
        private const val PIP_CACHE_SIZE = 10 * 1024 * 1024
        private const val BASE_MEDIA_CACHE_SIZE = 10 * 1024 * 1024
    }
}
