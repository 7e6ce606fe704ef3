package io.invideo.muses.androidInVideo.feature.timeline.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.itemDecorators.BackgroundItemDecoration
import io.invideo.muses.androidInVideo.feature.timeline.itemDecorators.CustomItemDecoration
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerRecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerRecyclerViewInterface
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.ScaleHelperListener
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Adapter for the timeline's layer rows, each hosting a horizontal list of clips.
 *
 * @param currentFrameSize Width of a single frame in pixels.
 * @param frameFactor Time in seconds represented by one frame.
 * @param frameDuration Duration of a single frame in seconds, used to wrap the trim offset.
 * @param baseThumbnailer Thumbnailer for the base layer.
 * @param pipThumbnailer Thumbnailer for PIP/visual layers.
 * @param imageLoader Loader for image-based thumbnails.
 */
internal class LayersPanelAdapter(
    private var currentFrameSize: Int,
    private var frameFactor: Float,
    private var frameDuration: Float,
    val baseThumbnailer: VideoThumbnailer,
    val pipThumbnailer: VideoThumbnailer,
    val imageLoader: ImageLoader
) : ListAdapter<Layer, RecyclerView.ViewHolder>(LayerDataDiffCallback) {

    /**
     * Set on attach and never cleared here.
     */
    private var parentRecyclerView: RecyclerView? = null
    /**
     * One pool shared by every layer row, so clip views made for one row can be reused by another.
     */
    private val layerRecycledViewPool = RecyclerView.RecycledViewPool()

    // Selection state
    private var selectedPos = -2
    /**
     * Paired with selectedPos, where -2 means nothing is selected. A row shows the selection only
     * when its layer id matches this identifier.
     */
    private var selectedLayerIdentifier: Identifier? = null
    /**
     * -1 means no transition is selected.
     */
    private var selectedTransitionPosition = -1

    // Trimming state
    private var selectedClipId: Identifier? = null
    /**
     * updateTrimOffset keeps this within 0 to one frameDuration, and it is sent to rows together
     * with selectedClipId.
     */
    private var trimOffsetTime = Duration.ZERO

    // Voice recording state
    private var voiceRecordingClipId: Identifier? = null

    // Listeners
    lateinit var listener: LayerPanelAdapterInterface
    /**
     * Both listeners must be assigned before any row is created or attached, or lateinit access
     * throws.
     */
    lateinit var scaleListener: ScaleHelperListener

    init {
        // Pairs with getItemId: rows are keyed by layer identifier, not by position.
        setHasStableIds(true)
    }

    /**
     * Returns the unique hash-code ID for the item at the given position.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id.hashCode().toLong()
    }

    /**
     * Update the current trim offset for a given clip.
     *
     * @param id Identifier of the clip being trimmed.
     * @param time Incremental offset time since last update.
     * @return The updated total trim offset.
     */
    fun updateTrimOffset(id: Identifier, time: Duration): Duration {
        // The running total is folded back into one frame's span. Example: frameDuration 0.5s,
        // total 0.4s plus 0.3s gives 0.7s, stored as 0.2s; 0.1s minus 0.2s gives -0.1s, stored as
        // 0.4s. Only one frame is added or removed per call.
        trimOffsetTime += time

        // Strict comparison, so a total of exactly one frameDuration is kept as is.
        if (trimOffsetTime > frameDuration.toDouble().toDuration(DurationUnit.SECONDS)) {
            trimOffsetTime -= frameDuration.toDouble().toDuration(DurationUnit.SECONDS)
        }
        if (trimOffsetTime < Duration.ZERO) {
            trimOffsetTime += frameDuration.toDouble().toDuration(DurationUnit.SECONDS)
        }

        selectedClipId = id
        return trimOffsetTime
    }


    /**
     * Set the clip ID currently recording voice audio.
     * @param id Identifier of clip being recorded into.
     */
    fun updateVoiceRecordingClipId(id: Identifier?) {
        voiceRecordingClipId = id
    }

    /**
     * Determines the view type for RecyclerView based on layer properties.
     *
     * @param position The position of the layer in the data set.
     * @return The UILayerType ordinal corresponding to the layer's role.
     */
    override fun getItemViewType(position: Int): Int {
        // Any type other than BASE_MEDIA or AUDIO is drawn as a visual row.
        val layerType = getItem(position).layerType

        return when (layerType) {
            LayerType.BASE_MEDIA -> UILayerType.BASE_MEDIA.ordinal
            LayerType.AUDIO -> UILayerType.AUDIO.ordinal
            else -> UILayerType.VISUAL.ordinal
        }
    }

    /**
     * Inflates and binds a new CustomViewHolder for a layer item.
     *
     * @param parent The ViewGroup into which the new view will be added.
     * @param viewType The view type, used to differentiate layouts.
     * @return CustomViewHolder containing the inflated view and LayerRecyclerView.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recyceler_view_child_item,
            parent,
            false
        )

        val screenWidth = parent.context.resources.displayMetrics.widthPixels
        // Both decorations get half the screen width, which must match the screenWidth / 2 padding
        // assumed in computeScrollPosition.
        val spaceOnBothSide = (screenWidth) / 2
        val rv = view.findViewById<LayerRecyclerView>(R.id.child_rv)

        val params = rv.layoutParams
        // Audio height is the fallback for any other view type.
        if (viewType == UILayerType.BASE_MEDIA.ordinal) {
            params.height =
                view.context.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
        } else if (viewType == UILayerType.VISUAL.ordinal) {
            params.height =
                view.context.resources.getDimensionPixelSize(R.dimen.frame_height_text_layer)
        } else {
            params.height =
                view.context.resources.getDimensionPixelSize(R.dimen.frame_height_audio_layer)
        }
        rv.layoutParams = params

        // Values are read from listener at call time, so later zoom or scroll changes are seen
        // without rebinding.
        rv.listener = (object : LayerRecyclerViewInterface {
            override fun getCurrentScrollOffset(): Long = listener.getCurrentScrollOffset()
            override fun getTimelineDuration(): Float = listener.getTimelineDuration()
            override fun getFrameFactor(): Float = listener.getFrameFactor()
            override fun getFrameSize(): Int = listener.getFrameSize()
        })
        rv.itemAnimator = null
        rv.addItemDecoration(
            BackgroundItemDecoration(
                rv.context,
                spaceOnBothSide,
                R.drawable.color_bg
            )
        )
        rv.addItemDecoration(CustomItemDecoration(spaceOnBothSide))
        rv.setRecycledViewPool(layerRecycledViewPool)
        rv.adapter = LayerAdapter(imageLoader)
        return CustomViewHolder(view)
    }

    /**
     * Returns the [LayerType] for the item at the given position.
     *
     * @param position Index of the layer in the adapter's data list.
     * @return LayerType enum value representing the layer's type.
     */
    fun getLayerType(position: Int): LayerType {
        return getItem(position).layerType
    }

    /**
     * Finds the position of the base media layer in the current list.
     *
     * @return Index of the base layer, or -1 if not found.
     */
    fun getBaseLayerIndex(): Int {
        for ((index, layer) in currentList.withIndex()) {
            if (layer.layerType == LayerType.BASE_MEDIA) return index
        }
        return -1
    }

    /**
     * Clears any currently selected layer position and identifier.
     */
    fun clearSelectedLayerAndPosition() {
        selectedPos = -2
        selectedLayerIdentifier = null
    }

    /**
     * Clears any selected transition position.
     */
    fun clearSelectedTransitionPosition() {
        selectedTransitionPosition = -1
    }

    /**
     * Sets the selected position and layer identifier.
     * If the selection is the same as before, it is deselected.
     *
     * @param position Index in the layer list.
     * @param id Identifier of the selected layer.
     */
    fun setSelectedLayerAndPosition(position: Int, id: Identifier?) {
        if (selectedPos == position && selectedLayerIdentifier == id) {
            selectedPos = -2
            selectedLayerIdentifier = null
        } else {
            selectedPos = position
            selectedLayerIdentifier = id
        }
    }

    /**
     * Sets the selected transition position.
     * @param position Index of the transition.
     */
    fun setSelectedTransitionPosition(position: Int) {
        selectedTransitionPosition = position
    }

    /**
     * Updates frame rendering parameters.
     *
     * @param frameFactor The new frame factor.
     * @param frameSize The new frame size in pixels.
     * @param frameDuration The new duration of a single frame (seconds).
     */
    fun updateFrameFactor(
        frameFactor: Float,
        frameSize: Int,
        frameDuration: Float
    ) {
        this.frameFactor = frameFactor
        this.currentFrameSize = frameSize
        this.frameDuration = frameDuration
    }

    /**
     * Called when this adapter is attached to a RecyclerView.
     *
     * @param recyclerView The RecyclerView that is now associated with the adapter.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentRecyclerView = recyclerView
    }

    /**
     * Binds data to the child viewholder.
     *
     * @param holder The view holder to populate.
     * @param position The index of the layer data to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only builds CustomViewHolder, so this cast always holds.
        val mHolder = holder as CustomViewHolder
        mHolder.onBind(position, frameFactor)
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val mHolder = holder as CustomViewHolder
        val svRv = mHolder.view.findViewById<LayerRecyclerView>(R.id.child_rv)
        val screenWidth = svRv.resources.displayMetrics.widthPixels
        // Re-aligns the child list with the current timeline scroll offset every time the row is
        // attached.
        if (mHolder.adapterPosition != -1) {
        computeScrollPosition(
            mHolder.adapterPosition,
            frameFactor,
            screenWidth,
            currentFrameSize
        ) { scrollIndex, posDiff ->
            val manager: LinearLayoutManager? = svRv.layoutManager.let { if(it is LinearLayoutManager) it else null }
            // posDiff is how far past the start of scrollIndex the offset lands, so that item's
            // start is placed that many pixels to the left.
            manager?.scrollToPositionWithOffset(scrollIndex, -posDiff.toInt())
            svRv.updateFramesForViewHolders(0)
        }
        }
        // adapterPosition is -1 while the item has no current position; selection sync is skipped
        // then.
        if (mHolder.adapterPosition != -1) {
            val isEqual =
                currentList[mHolder.adapterPosition].id == selectedLayerIdentifier
            if (isEqual) {
                val adapter = svRv.adapter
                (svRv.adapter as? LayerAdapter)?.updateClickedPos(selectedPos, false)
                (adapter as? LayerAdapter)?.updateTransitionClickedPosition(
                    selectedTransitionPosition,
                    false
                )
            } else {
                (svRv.adapter as? LayerAdapter)?.updateClickedPos(-2, false)
                (svRv.adapter as? LayerAdapter)?.updateTransitionClickedPosition(-1, false)
            }
        }

        mHolder.scrollListener?.let { svRv.removeOnScrollListener(it) }
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Frame updates are skipped while a scale gesture is in progress.
                if (!scaleListener.isScaling()) {
                    svRv.updateFramesForViewHolders(dx)
                }
            }
        }
        mHolder.scrollListener = scrollListener
        svRv.addOnScrollListener(scrollListener)

    }

    /**
     * Calculates the horizontal scroll offset for a layer index based on time offset.
     *
     * @param layerIndex Index of the layer in the adapter.
     * @param frameFactor Time in seconds represented by one frame.
     * @param screenWidth Screen width in pixels; half of it is the margin at both ends of the list.
     * @param currentFrameSize Width of a single frame in pixels.
     * @param onComputeComplete Invoked with the resulting scroll index and offset.
     */
    fun computeScrollPosition(
        layerIndex: Int,
        frameFactor: Float,
        screenWidth: Int,
        currentFrameSize: Int,
        onComputeComplete: (scrollIndex: Int, scrollOffset: Long) -> Unit
    ) {
        // Walks the clips, subtracting each on-screen width from the scroll offset until the
        // remainder falls inside one clip. Example: screenWidth 1000, frameSize 100, frameFactor
        // 1, clips 0–2s and 2–5s, timeline 5s, offset 800: clip 0 is 200+500=700 wide, leaving
        // 100; clip 1 is last, 300+500=800 wide, so the result is index 1, offset 100.
        var diff = 0.0f
        val clipList = getItem(layerIndex).clips
        var currentOffset = listener.getCurrentScrollOffset()

        diff = currentOffset.toFloat()
        var currentRVPos = 0
        var currentRVPosDiff = 0L
        // A zero offset or an empty clip list skips the loop and reports index 0, offset 0.
        while (diff != 0.0f && currentRVPos <= clipList.size - 1) {
            val clip = clipList[currentRVPos]
            var currentRVPosWidth =
                getDuration(
                    currentRVPos,
                    clip,
                    clipList,
                    frameFactor,
                    currentFrameSize
                )

            // Width passed to the decoration sits before the first clip, so it counts toward the
            // first clip's span.
            if (currentRVPos == 0) { //add space at start and end of the list
                currentRVPosWidth += screenWidth / 2
            } else if (currentRVPos == clipList.size - 1) {
                // Seconds left between the last clip's end and the timeline end. If negative, no
                // trailing space is added.
                val timeDiff =
                    listener.getTimelineDuration() - (clip.startTime + clip.duration)
                        .toDouble(
                            DurationUnit.SECONDS
                        )

                if (timeDiff > 0) {
                    currentRVPosWidth +=
                        ((timeDiff / frameFactor * currentFrameSize).toLong() + screenWidth / 2).toFloat()
                } else if (timeDiff == 0.0) {
                    currentRVPosWidth += screenWidth / 2
                }
            }
            // The last clip takes whatever remains, even when the offset exceeds the total width.
            if (currentRVPosWidth < diff && currentRVPos < clipList.size - 1) {
                diff -= currentRVPosWidth
                currentRVPos++
            } else {
                currentRVPosDiff = diff.toLong()
                diff = 0f
            }
        }

        onComputeComplete(currentRVPos, currentRVPosDiff)
    }

    /**
     * Returns the on-screen width of a clip based on its position in the clip list and the frame factor.
     * If the clip is not the first one, the width covers the time between
     * the end time of the previous clip and the end time of the clip.
     * The time is then scaled based on the frame factor and frame size.
     *
     * @param position The position of the clip in the list.
     * @param clip The clip whose width is being calculated.
     * @param clipList The list of all clips in the layer.
     *
     * @return The width of the clip in pixels as a Float.
     */
    fun getDuration(
        position: Int,
        clip: Clip,
        clipList: List<Clip>,
        frameFactor: Float,
        currentFrameSize: Int
    ): Float {
        // The width covers the gap since the previous clip ended, or since time 0 for the first
        // clip. Example: previous clip ends at 2s, this one runs 3s to 5s, frameFactor 0.5,
        // frameSize 60: (5 − 2) / 0.5 × 60 = 360px.
        var duration = 0f
        var timeDiff = 0.0
        if (position > 0) {
            timeDiff = (clipList[position - 1].startTime + clipList[position - 1].duration).toDouble(
                DurationUnit.SECONDS
            )
        }
        duration =
            (((clip.startTime + clip.duration).toDouble(DurationUnit.SECONDS) - timeDiff) / frameFactor * currentFrameSize).toFloat()
        return duration
    }

    /**
     * ViewHolder for binding child RecyclerView and its data.
     *
     * @param view The root view of the child layout.
     */
    inner class CustomViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val rv: LayerRecyclerView = view.findViewById(R.id.child_rv)
        var scrollListener: RecyclerView.OnScrollListener? = null

        /**
         * Binds clip data and configuration to the LayerRecyclerView.
         *
         * @param position Index of the layer data to bind.
         * @param frameFactor The screen frame time interval.
         */
        fun onBind(position: Int, frameFactor: Float) {
            // Base rows use baseThumbnailer, VISUAL rows use pipThumbnailer, and all others get
            // none.
            val isBaseLayer = getItem(position).layerType == LayerType.BASE_MEDIA
            val isImageLayer = getItem(position).layerType == LayerType.VISUAL
            (rv.adapter as? LayerAdapter)?.thumbnailer = (
                when {
                    isBaseLayer -> baseThumbnailer
                    isImageLayer -> pipThumbnailer
                    else -> null
                }
            )
            (rv.adapter as? LayerAdapter)?.frameSize = currentFrameSize
            (rv.adapter as? LayerAdapter)?.frameFactor = frameFactor
            (rv.adapter as? LayerAdapter)?.frameDuration = frameDuration
            (rv.adapter as? LayerAdapter)?.isBaseLayer = isBaseLayer
            (rv.adapter as? LayerAdapter)?.selectedTransitionPosition = (
                selectedTransitionPosition
            )
            (rv.adapter as? LayerAdapter)?.submitList(ArrayList(getItem(position).clips)) {
                // Runs after the child commits the copied list. A fresh ArrayList ensures the
                // child's ListAdapter never skips it as the same instance.
                rv.invalidateItemDecorations()
                val screenWidth = view.resources.displayMetrics.widthPixels
                // The callback runs later, when the outer list may have shrunk, so the position is
                // checked again.
                if (position >= 0 && position < this@LayersPanelAdapter.currentList.size) {
                    computeScrollPosition(
                        position,
                        frameFactor,
                        screenWidth,
                        currentFrameSize
                    ) { scrollIndex, posDiff ->
                        val manager: LinearLayoutManager? = rv.layoutManager.let { if(it is LinearLayoutManager) it else null }
                        manager?.scrollToPositionWithOffset(scrollIndex, -posDiff.toInt())
                        rv.updateFramesForViewHolders(0)
                    }
                }
            }
            // Only the row whose layer matches the selected identifier receives selectedPos; the
            // others get -2.
            if (selectedLayerIdentifier == currentList[position].id) {
                (rv.adapter as? LayerAdapter)?.selectedPos = selectedPos
            } else {
                (rv.adapter as? LayerAdapter)?.selectedPos = -2
            }
            (rv.adapter as? LayerAdapter)?.updateVoiceRecordingClipId(voiceRecordingClipId)
            // Trim parameters are sent only after a clip has been trimmed; the !! below relies on
            // this check.
            if (selectedClipId != null) {
                (rv.adapter as? LayerAdapter)?.setTrimParams(
                    selectedClipId!!,
                    trimOffsetTime
                )
            }
            // Set on every bind because holders are reused for different layers.
            rv.layerId = getItem(position).id
        }
    }
}
