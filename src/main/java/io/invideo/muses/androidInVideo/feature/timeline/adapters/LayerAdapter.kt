/*
 * Binds timeline clips to a RecyclerView row, picking one of seven holder layouts from the clip
 * id, the clip's render node and the `isBaseLayer` flag. Every cell's width is the clip's seconds
 * divided by `frameFactor`, times `frameSize`, so zooming only means changing those fields and
 * rebinding. Callers set the shared fields (zoom values, trim parameters, selected clip, selected
 * transition) through the public update methods, which then send `notifyItemChanged` with
 * payloads. On base layers, the transition button drawn on item p belongs to the transition stored
 * on item p-1. Any change to one item therefore also refreshes the item after it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_AUDIO
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_BASE_CLIP
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_GUIDELINE
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_IMAGE
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_OVERLAY_CLIP
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_STICKER
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.ITEM_VIEW_TYPE_TEXT
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapterConstants.NOT_DECIDE_YET
import io.invideo.muses.androidInVideo.feature.timeline.adapters.PayloadConstants.TRANSITION
import io.invideo.muses.androidInVideo.feature.timeline.adapters.PayloadConstants.UPDATE_TRANSITION_ICON_STATE
import io.invideo.muses.androidInVideo.feature.timeline.adapters.PayloadConstants.ZOOM
import io.invideo.muses.androidInVideo.feature.timeline.getPath
import io.invideo.muses.androidInVideo.feature.timeline.ui.FrameView
import io.invideo.muses.androidInVideo.feature.timeline.ui.GifFrameView
import io.invideo.muses.androidInVideo.feature.timeline.ui.ImageFrameView
import io.invideo.muses.androidInVideo.feature.timeline.ui.SimpleAudioFrameView
import io.invideo.shared.features.timeline.presentation.extensions.getIconUrl
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.name
import io.invideo.shared.libs.editor.timeline.store.tags.type
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * `ListAdapter` diffs each submitted list with `ClipDataDiffCallback`. `imageLoader` is shared by
 * image holders and by the transition icons drawn in `updateTransitionView`.
 */
public class LayerAdapter(
    val imageLoader: ImageLoader,
) : ListAdapter<Clip, RecyclerView.ViewHolder>(ClipDataDiffCallback) {

    /**
     * Non-null only while attached. It is used to post deferred `notifyItemChanged` calls, because
     * RecyclerView throws if the adapter is notified while it is computing a layout, which is the
     * case during a bind.
     */
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared before the super call, so any later `recyclerView?.post` becomes a no-op once
        // detached.
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Pixel width of one frame. For example, a 4 s clip with `frameFactor` 2 and `frameSize` 100
     * gets a 200 px cell.
     */
    var frameSize = 0

    /**
     * Decides whether video clips use `BaseClipViewHolder` or `OverlayClipViewHolder`, whether
     * transition buttons are shown, and some cell heights. Changing it does not rebind anything by
     * itself.
     */
    var isBaseLayer = false

    /**
     * Handed to each `FrameView` only when its holder is created. Setting it later does not reach
     * holders that already exist.
     */
    internal var thumbnailer: VideoThumbnailer? = null

    /**
     * Set together with `startTrimOffset` through `setTrimParams`. Only the clip with this id
     * starts its image or gif frames at the offset; every other clip starts at zero.
     */
    var trimClipId: Identifier? = null

    /**
     * While this matches a clip id, `AudioViewHolder` swaps which duration sizes the cell and
     * which one the waveform covers.
     */
    private var voiceRecordingClipId: Identifier? = null

    /**
     * Uses -2 rather than -1 as "none" so that `selectedPos + 1` is still -1 and never equals a
     * real position in `updateTransitionView`.
     */
    var selectedPos = NO_SELECTED_POSITION
    /**
     * Index of the clip whose outgoing transition is selected, or -1 for none. The button showing
     * it sits on item index + 1. With -1, that is item 0, which always returns early without a
     * button.
     */
    var selectedTransitionPosition = -1

    /**
     * Seconds per thumbnail frame. Holders convert it to a `Duration` before passing it to their
     * frame views.
     */
    var frameDuration = 1f

    var frameFactor = 1f

    var startTrimOffset: Duration = Duration.ZERO

    /**
     * Each view type inflates its own layout. Any unmatched type, `NOT_DECIDE_YET` included, falls
     * into the `else` branch and becomes an `OverlayClipViewHolder`.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_TEXT.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.text_item_layout, parent, false)
                TextViewHolder(view)
            }

            ITEM_VIEW_TYPE_AUDIO.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.audio_item_layout, parent, false)
                AudioViewHolder(view)
            }

            ITEM_VIEW_TYPE_IMAGE.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.image_item_layout, parent, false)
                ImageViewHolder(view)
            }

            ITEM_VIEW_TYPE_STICKER.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.gif_item_layout, parent, false)
                GifViewHolder(view)
            }

            ITEM_VIEW_TYPE_GUIDELINE.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.guideline_layout, parent, false)
                GuidelineViewHolder(view)
            }

            ITEM_VIEW_TYPE_BASE_CLIP.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.clip_image_layout, parent, false)
                BaseClipViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.clip_image_layout, parent, false)
                OverlayClipViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full bind. Afterwards the next item's transition button is refreshed,
        // because it reads this item's transition and the selection. The refresh is posted, since
        // notifying from inside a bind is not allowed.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            recyclerView?.post {
                notifyItemChanged(position + 1, UPDATE_TRANSITION_ICON_STATE)
            }
            return
        }

        // Only the first payload is examined. When RecyclerView merges several payloads into one
        // bind, the rest are ignored.
        when (payloads[0]) {
            UPDATE_TRANSITION_ICON_STATE -> {
                // Only base-clip and image holders implement `TransitionHolder`. Other holders
                // receiving this payload are left untouched.
                if (holder is TransitionHolder) {
                    holder.handleSelection(
                        layerItems = currentList,
                        isBaseLayer = isBaseLayer,
                        position = position,
                        selectedTransitionPosition = selectedTransitionPosition,
                        selectedPosition = selectedPos
                    )
                }
            }

            TRANSITION -> { // transition data changed
                // The transition is stored on this item but drawn on the next one, so the next
                // item gets a posted full rebind. This holder is not rebound.
                recyclerView?.post {
                    notifyItemChanged(position + 1)
                }
            }

            else -> {
                // Any other payload, such as the one from `updateFrameFactor`, is passed to super
                // with an empty list, which leads to the two-argument full bind.
                super.onBindViewHolder(holder, position, emptyList())
            }
        }
    }

    /**
     * Each cast relies on `onCreateViewHolder` having built the matching holder for the same view
     * type. A `NOT_DECIDE_YET` item matches no branch and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            getItemViewType(position) == ITEM_VIEW_TYPE_TEXT.ordinal -> (holder as TextViewHolder).onBind(
                getItem(position),
                frameFactor,
                frameSize,
            )

            // Audio is the only holder that receives `voiceRecordingClipId`. Its height is fixed
            // to the non-base size.
            getItemViewType(position) == ITEM_VIEW_TYPE_AUDIO.ordinal -> (holder as AudioViewHolder).onBind(
                getItem(position),
                frameFactor,
                frameSize,
                frameDuration,
                voiceRecordingClipId,
            )

            getItemViewType(position) == ITEM_VIEW_TYPE_GUIDELINE.ordinal -> (holder as GuidelineViewHolder).onBind(
                getItem(position),
                frameFactor,
                frameSize,
            )

            getItemViewType(position) == ITEM_VIEW_TYPE_IMAGE.ordinal -> (holder as ImageViewHolder).onBind(
                layerItems = currentList,
                clip = getItem(position),
                isBaseLayer = isBaseLayer,
                frameFactor = frameFactor,
                frameSize = frameSize,
                frameDuration = frameDuration,
                startTrimOffset = startTrimOffset,
                trimClipId = trimClipId,
                position = position,
                selectedTransitionPosition = selectedTransitionPosition,
                selectedPosition = selectedPos,
            )

            getItemViewType(position) == ITEM_VIEW_TYPE_STICKER.ordinal -> (holder as GifViewHolder).onBind(
                getItem(position),
                isBaseLayer,
                startTrimOffset,
                trimClipId,
            )

            getItemViewType(position) == ITEM_VIEW_TYPE_BASE_CLIP.ordinal -> (holder as BaseClipViewHolder).onBind(
                layerItems = currentList,
                clip = getItem(position),
                frameFactor = frameFactor,
                frameSize = frameSize,
                frameDuration = frameDuration,
                position = position,
                selectedTransitionPosition = selectedTransitionPosition,
                selectedPosition = selectedPos,
            )

            getItemViewType(position) == ITEM_VIEW_TYPE_OVERLAY_CLIP.ordinal -> (holder as OverlayClipViewHolder).onBind(
                getItem(position),
                frameFactor,
                frameSize,
                frameDuration,
            )
        }
    }

    /**
     * The guideline check on the id comes first, so a guideline clip never reaches the render-node
     * checks. Otherwise the type comes from the node at the bottom of the clip's visual tree.
     */
    override fun getItemViewType(position: Int): Int {
        val clip = getItem(position)
        if (clip.id.value == "guideline_item") {
            return ITEM_VIEW_TYPE_GUIDELINE.ordinal
        }

        // This `when` has no `else`, so it compiles only if `VisualNode` and `AudioNode` cover
        // every subtype of `renderNode`.
        return when (val displayItem = clip.renderNode) {
            is VisualNode -> {
                when (displayItem.getBaseLeafNode()?.node) {
                    is Node.Text -> ITEM_VIEW_TYPE_TEXT.ordinal
                    is Node.Image -> ITEM_VIEW_TYPE_IMAGE.ordinal
                    is Node.Gif -> ITEM_VIEW_TYPE_STICKER.ordinal
                    is Node.Video -> {
                        // The same video node maps to different view types depending on the layer.
                        // A single adapter instance therefore produces only one of the two video
                        // types.
                        if (isBaseLayer) {
                            ITEM_VIEW_TYPE_BASE_CLIP.ordinal
                        } else {
                            ITEM_VIEW_TYPE_OVERLAY_CLIP.ordinal
                        }
                    }

                    is Node.Blank -> ITEM_VIEW_TYPE_IMAGE.ordinal
                    else -> NOT_DECIDE_YET.ordinal
                }
            }

            is AudioNode -> {
                ITEM_VIEW_TYPE_AUDIO.ordinal
            }


        }
    }

    /**
     * Shows video thumbnails for non-base layers, with no transition controls.
     */
    inner class OverlayClipViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val frameView = view.findViewById<FrameView>(R.id.clipView).apply {
            // Uses the adapter's `thumbnailer` as it stands when this holder is created.
            setThumbnailer(this@LayerAdapter.thumbnailer)
        }

        fun onBind(
            clip: Clip,
            frameFactor: Float,
            frameSize: Int,
            frameDuration: Float,
        ) {
            setTag(itemView, clip.id)
            setLayoutParams(view, clip.duration, false, frameFactor, frameSize)
            setFrameAttributesForClipViewHolder(frameView, clip, frameDuration, false)

            // `doOnLayout` runs the request right away if the view is already laid out. Otherwise
            // it waits for the next layout, so the frame view knows its new width before asking
            // for thumbnails.
            frameView.doOnLayout { frameView.requestAndUpdate() }
        }
    }


    /**
     * Video on the base layer. It always draws the transition button logic, whatever the adapter's
     * `isBaseLayer` holds.
     */
    inner class BaseClipViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        TransitionHolder {
        private val frameView = view.findViewById<FrameView>(R.id.clipView).apply {
            setThumbnailer(this@LayerAdapter.thumbnailer)
        }

        private val transitionImageView = view.findViewById<ImageView>(R.id.transitionImage)
        private val transitionButton = view.findViewById<FrameLayout>(R.id.transitionButton)
        private val transitionDurationView =
            view.findViewById<FrameLayout>(R.id.transitionDurationIndicator)


        fun onBind(
            layerItems: List<Clip>,
            clip: Clip,
            frameFactor: Float,
            frameSize: Int,
            frameDuration: Float,
            position: Int,
            selectedTransitionPosition: Int,
            selectedPosition: Int,
        ) {
            setTag(itemView, clip.id)
            // `true` selects the base-layer height. The width still comes from `clip.duration`.
            setLayoutParams(view, clip.duration, true, frameFactor, frameSize)
            setFrameAttributesForClipViewHolder(frameView, clip, frameDuration, true)
            frameView.doOnLayout { frameView.requestAndUpdate() }
            handleSelection(
                layerItems = layerItems,
                isBaseLayer = true,
                position = position,
                selectedTransitionPosition = selectedTransitionPosition,
                selectedPosition = selectedPosition
            )
        }

        /**
         * Ignores the `isBaseLayer` argument. It reads `frameSize` and `frameFactor` from the
         * adapter fields rather than from the bind arguments.
         */
        override fun handleSelection(
            layerItems: List<Clip>,
            isBaseLayer: Boolean,
            position: Int,
            selectedTransitionPosition: Int,
            selectedPosition: Int
        ) {
            updateTransitionView(
                layerItems = layerItems,
                transitionDurationView = transitionDurationView,
                transitionButton = transitionButton,
                transitionImageView = transitionImageView,
                position = position,
                selectedTransitionPosition = selectedTransitionPosition,
                selectedPosition = selectedPosition,
                frameSize = frameSize,
                frameFactor = frameFactor,
            )
        }
    }

    /**
     * Image and blank clips. Transition controls appear only when bound on a base layer.
     */
    inner class ImageViewHolder(val view: View) : RecyclerView.ViewHolder(view),
        TransitionHolder {
        private val imageFrameView = view.findViewById<ImageFrameView>(R.id.imageFrameView).apply {
            setImageLoader(this@LayerAdapter.imageLoader)
        }
        private val transitionImageView = view.findViewById<ImageView>(R.id.transitionImage)
        private val transitionButton = view.findViewById<FrameLayout>(R.id.transitionButton)
        private val transitionDurationView =
            view.findViewById<FrameLayout>(R.id.transitionDurationIndicator)

        var startTrimOffset = Duration.ZERO

        fun onBind(
            layerItems: List<Clip>,
            clip: Clip,
            isBaseLayer: Boolean,
            frameFactor: Float,
            frameSize: Int,
            frameDuration: Float,
            startTrimOffset: Duration,
            trimClipId: Identifier?,
            position: Int,
            selectedTransitionPosition: Int,
            selectedPosition: Int,
        ) {
            itemView.setTag(R.id.clip_id, clip.id)
            setLayoutParams(view, clip.duration, isBaseLayer, frameFactor, frameSize)
            // The field keeps the last offset passed in. The frames below use the local
            // `trimOffset` instead.
            this.startTrimOffset = startTrimOffset
            val imageUrl = clip.getPath()
            // For example, with `trimClipId` equal to this clip and an offset of 1.5 s, frames
            // start at 1.5 s. Any other clip starts at zero.
            val trimOffset = if (trimClipId == clip.id) startTrimOffset else Duration.ZERO
            handleSelection(
                layerItems = layerItems,
                isBaseLayer = isBaseLayer,
                position = position,
                selectedTransitionPosition = selectedTransitionPosition,
                selectedPosition = selectedPosition
            )
            // `speed` is fixed at 1, and `startTime` comes from the trim offset rather than from
            // the node.
            imageFrameView.setFrameAttributes(
                itemId = clip.id.value,
                startTime = trimOffset,
                duration = clip.duration,
                source = imageUrl,
                frameDuration = frameDuration.toDouble().toDuration(DurationUnit.SECONDS),
                speed = 1f,
                isBaseMedia = isBaseLayer
            )
            imageFrameView.requestAndUpdate()
        }

        /**
         * Called both from `onBind` and from the icon-state payload. On non-base layers it only
         * hides both transition views.
         */
        override fun handleSelection(
            layerItems: List<Clip>,
            isBaseLayer: Boolean,
            position: Int,
            selectedTransitionPosition: Int,
            selectedPosition: Int
        ) {
            if (isBaseLayer) {
                updateTransitionView(
                    layerItems = layerItems,
                    transitionDurationView = transitionDurationView,
                    transitionButton = transitionButton,
                    transitionImageView = transitionImageView,
                    position = position,
                    selectedTransitionPosition = selectedTransitionPosition,
                    selectedPosition = selectedPosition,
                    frameSize = frameSize,
                    frameFactor = frameFactor,
                )
            } else {
                hideTransitionButton(transitionDurationView, transitionButton)
            }
        }
    }

    /**
     * Audio clips, drawn as a waveform with a name label.
     */
    inner class AudioViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val simpleAudioView = view.findViewById<SimpleAudioFrameView>(R.id.audioView)
        private val labelView = view.findViewById<TextView>(R.id.label)

        fun onBind(
            clip: Clip,
            frameFactor: Float,
            frameSize: Int,
            frameDuration: Float,
            voiceRecordingClipId: Identifier?,
        ) {

            setTag(itemView, clip.id)

            // The cast matches because `getItemViewType` returns the audio type only for an
            // `AudioNode`.
            val audioDisplayItem = (clip.renderNode as AudioNode)
            val audioPath = audioDisplayItem.resourcePath.value
            val isVoice = audioDisplayItem.type == AudioNodeType.VOICE_OVER


            // Normally the cell width comes from `clip.duration` and the waveform covers
            // `playDuration`. For the clip being voice-recorded the two are swapped. With a 10 s
            // clip and 6 s of play, the width follows 10 s normally and 6 s while recording.
            val (trimmedDuration, fullDuration) = if (voiceRecordingClipId == clip.id) {
                clip.duration to audioDisplayItem.playDuration
            } else {
                audioDisplayItem.playDuration to clip.duration
            }

            // Always the non-base height, even on a base layer.
            setLayoutParams(view, fullDuration, false, frameFactor, frameSize)

            labelView.text = audioDisplayItem.name
            labelView.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    io.invideo.muses.androidInvideo.core.ui.R.color.black_40
                )
            )
            // `startTime` and `speed` come from the audio node, unlike image and gif holders,
            // which use trim offsets. `isBaseMedia` reads the adapter's `isBaseLayer`.
            simpleAudioView.setFrameAttributes(
                itemId = clip.id.value,
                startTime = audioDisplayItem.playStartTime,
                duration = trimmedDuration,
                source = audioPath,
                frameDuration = frameDuration.toDouble().toDuration(DurationUnit.SECONDS),
                speed = audioDisplayItem.speed,
                isBaseMedia = isBaseLayer,
            )

            // Passes a color resource id, not a resolved color. Voice-over clips get a different
            // id from all other audio.
            val color = if (isVoice) {
                io.invideo.muses.androidInvideo.core.ui.R.color.light_carmine_pink
            } else {
                io.invideo.muses.androidInvideo.core.ui.R.color.melrose
            }
            simpleAudioView.setColor(color)
        }
    }

    /**
     * Gif stickers. Size comes from the adapter's `frameFactor` and `frameSize` fields, as no bind
     * arguments carry them.
     */
    inner class GifViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val gifView = view.findViewById<GifFrameView>(R.id.gifView)
        var startTrimOffset = Duration.ZERO

        fun onBind(
            clip: Clip,
            isBaseLayer: Boolean,
            startTrimOffset: Duration,
            trimClipId: Identifier?
        ) {

            itemView.setTag(R.id.clip_id, clip.id)
            setLayoutParams(view, clip.duration, isBaseLayer, frameFactor, frameSize)

            this.startTrimOffset = startTrimOffset

            // `getItemViewType` returns the sticker type only when this leaf node is a Gif, so the
            // `!!` and the cast line up with it.
            val gif =
                (clip.renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Gif
            // The trim offset applies only to the clip named by `trimClipId`. Every other clip
            // starts at zero.
            val trimOffset = if (trimClipId == clip.id) startTrimOffset else Duration.ZERO

            gifView.setFrameAttributes(
                itemId = clip.id.value,
                startTime = trimOffset,
                duration = clip.duration,
                source = gif.path.value,
                frameDuration = frameDuration.toDouble().toDuration(DurationUnit.SECONDS),
                speed = gif.speed,
                isBaseMedia = isBaseLayer,
            )
            gifView.requestAndUpdate()
        }
    }

    /**
     * Text clips, showing the text string in white at the non-base height.
     */
    inner class TextViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val textView: TextView = view.findViewById(R.id.textview)

        fun onBind(
            clip: Clip,
            frameFactor: Float,
            frameSize: Int,
        ) {
            setTag(itemView, clip.id)
            setLayoutParams(view, clip.duration, false, frameFactor, frameSize)
            val leaf = (clip.renderNode as VisualNode).getBaseLeafNode()
            // Text is set only when the leaf exists and is a text node.
            if (leaf != null && leaf.node is Node.Text) {
                val data = leaf.node as Node.Text
                textView.text = data.text
                textView.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Guideline rows only take a width and height. No clip tag is set on them.
     */
    inner class GuidelineViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(
            clip: Clip,
            frameFactor: Float,
            frameSize: Int,

            ) {
            setLayoutParams(view, clip.duration, isBaseLayer, frameFactor, frameSize)
        }
    }

    /**
     * Moves or clears the clip selection. `temp` holds the position to clear and `selectedPos` the
     * one to show. Each is refreshed along with its next item, because `updateTransitionView`
     * hides the button on both the selected item and the one after it.
     */
    fun updateClickedPos(clickedPos: Int, deselectIfSame: Boolean) {
        var temp = selectedPos
        // Same clip clicked: with `deselectIfSame` the selection clears and the old position is
        // refreshed. Without it the selection stays and `temp` is emptied, so positions are
        // refreshed only once below.
        if (selectedPos == clickedPos) {
            if (deselectIfSame) {
                selectedPos = NO_SELECTED_POSITION
            } else {
                temp = NO_SELECTED_POSITION
            }
        } else {
            selectedPos = clickedPos
        }

        var selectPos = temp

        // Worked case: `selectedPos` is 3 and 5 is clicked. This block refreshes 3 and 4, and the
        // next block refreshes 5 and 6. Each next index is checked against the list size.
        if (selectPos != NO_SELECTED_POSITION) {
            notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
            selectPos += 1
            if (selectPos < currentList.size) {
                notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
            }
        }

        selectPos = selectedPos

        if (selectPos != NO_SELECTED_POSITION) {
            notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
            selectPos += 1
            if (selectPos < currentList.size) {
                notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
            }
        }
    }

    /**
     * Changes the selection only if a clip with `clipIdentifier` is still in `currentList`.
     * Otherwise it returns `Unit` and nothing changes.
     */
    private fun updateClickedPos(
        clickedPos: Int,
        deselectIfSame: Boolean,
        clipIdentifier: Identifier
    ) = if (currentList.any { it.id == clipIdentifier })
        updateClickedPos(clickedPos, deselectIfSame = deselectIfSame)
    else Unit

    /**
     * `temp` ends up one past the old selected transition index, so it points at the item showing
     * that button, or -1 when nothing is to be cleared.
     */
    fun updateTransitionClickedPosition(clickedPos: Int, deselectIfSame: Boolean) {
        var temp = selectedTransitionPosition

        if (temp == clickedPos) {
            if (deselectIfSame) {
                // Deselecting a transition at index 2 refreshes item 3 only.
                temp++
                selectedTransitionPosition = -1
            } else {
                // Same index clicked without deselecting: the old button is not refreshed
                // separately. The block below refreshes it once.
                temp = -1
            }
        } else {
            // Selecting index 4 while 2 was selected refreshes item 3 and then item 5. With
            // nothing selected before, `temp` becomes 0, and item 0 is refreshed even though it
            // never shows a button.
            temp++
            selectedTransitionPosition = clickedPos
        }

        var selectPos = temp

        if (selectPos != -1) {
            notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
        }

        selectPos = selectedTransitionPosition

        if (selectPos != -1) {
            // The newly selected transition's button lives on the next item.
            selectPos++
            notifyItemChanged(selectPos, UPDATE_TRANSITION_ICON_STATE)
        }
    }

    /**
     * Public form that acts only while a clip with `clipIdentifier` is in `currentList`. Otherwise
     * it returns `Unit`.
     */
    fun updateTransitionClickedPosition(
        clickedPos: Int,
        deselectIfSame: Boolean,
        clipIdentifier: Identifier
    ) =
        if (currentList.any { it.id == clipIdentifier })
            updateTransitionClickedPosition(clickedPos, deselectIfSame = deselectIfSame) else Unit

    /**
     * Stores the zoom values, then rebinds every item. The `ZOOM` payload reaches the full-bind
     * branch of `onBindViewHolder`, so widths and frame requests are recomputed.
     */
    fun updateFrameFactor(frameFactor: Float, frameSize: Int, frameDuration: Float) {
        this.frameFactor = frameFactor
        this.frameSize = frameSize
        this.frameDuration = frameDuration
        notifyItemRangeChanged(0, itemCount, ZOOM)
    }

    /**
     * Sends no notification. The new offset shows on the next bind of the matching image or gif
     * clip.
     */
    fun setTrimParams(
        selectedClipId: Identifier,
        trimOffsetTime: Duration
    ) {
        trimClipId = selectedClipId
        startTrimOffset = trimOffsetTime
    }

    /**
     * Sends no notification. It takes effect the next time the audio clip is bound.
     */
    fun updateVoiceRecordingClipId(selectedClipId: Identifier?) {
        voiceRecordingClipId = selectedClipId
    }

    /**
     * Shows or hides the transition button on the item at `position`. That button stands for the
     * transition stored on the item before it.
     */
    fun updateTransitionView(
        layerItems: List<Clip>,
        transitionDurationView: FrameLayout,
        transitionButton: FrameLayout,
        transitionImageView: ImageView,
        position: Int,
        selectedTransitionPosition: Int,
        selectedPosition: Int,
        frameSize: Int,
        frameFactor: Float
    ) {
        // Item 0 has no previous clip, so it never shows a button.
        if (position <= 0) {
            hideTransitionButton(transitionDurationView, transitionButton)
            return
        }

        // Hidden on the selected clip and on the one after it. With `selectedPosition` at -2
        // (none), this never matches.
        if (position == selectedPosition || position == selectedPosition + 1) {
            hideTransitionButton(transitionDurationView, transitionButton)
            return
        }

        transitionButton.visibility = View.VISIBLE

        // Selected when this button belongs to the chosen transition. For example,
        // `selectedTransitionPosition` 2 selects the button on item 3.
        val isSelected = position == selectedTransitionPosition + 1
        transitionButton.isSelected = isSelected
        // The icon size depends on selection, using separate selected and unselected dimension
        // resources.
        val iconSize = transitionButton.context.resources.getDimensionPixelSize(
            when {
                isSelected -> io.invideo.muses.androidInvideo.core.ui.R.dimen.transition_icon_selected
                else -> io.invideo.muses.androidInvideo.core.ui.R.dimen.transition_icon_unselected
            }
        )

        // Resizes the existing layout params in place.
        transitionButton.layoutParams.apply {
            width = iconSize
            height = iconSize
        }

        // Safe to index because position is at least 1 here.
        val transition = layerItems[position - 1].transition

        if (transition != null) {
            val duration = transition.duration
            // The duration bar shows only for the selected transition, which is the same test as
            // `isSelected` above.
            transitionDurationView.visibility =
                if ((position - 1) == selectedTransitionPosition) View.VISIBLE else View.GONE

            // The same width formula as the cells. A 0.5 s transition with `frameFactor` 0.25 and
            // `frameSize` 100 gives 200 px.
            transitionDurationView.layoutParams.width =
                ((duration.toDouble(DurationUnit.SECONDS) / frameFactor) * frameSize).toInt()

            imageLoader.load(transitionImageView, transition.getIconUrl())
            // Tints the loaded transition icon with grey using `SRC_ATOP`.
            transitionImageView.setColorFilter(
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        transitionButton.context,
                        io.invideo.muses.androidInvideo.core.ui.R.color.material_grey_100
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            )
        } else {
            // No transition yet: shows the default add-transition drawable and no duration bar.
            imageLoader.load(
                transitionImageView,
                R.drawable.ic_transition_button
            )
            transitionDurationView.visibility = View.GONE
        }
    }

    private fun hideTransitionButton(
        transitionDurationView: FrameLayout,
        transitionButton: FrameLayout,
    ) {
        transitionDurationView.visibility = View.GONE
        transitionButton.visibility = View.GONE
    }


    /**
     * Video holders take their start, length and speed from the video node itself. The `!!` and
     * the cast follow from `getItemViewType` giving video types only to Video leaves.
     */
    private fun setFrameAttributesForClipViewHolder(
        frameView: FrameView,
        clip: Clip,
        frameDuration: Float,
        isBaseMedia: Boolean,
    ) {
        with(
            (clip.renderNode as VisualNode).getBaseLeafNode()!!.node as Node.Video
        ) {
            frameView.setFrameAttributes(
                itemId = clip.id.value,
                startTime = playStartTime,
                duration = playDuration,
                source = path.value,
                frameDuration = frameDuration.toDouble().toDuration(DurationUnit.SECONDS),
                speed = speed,
                isBaseMedia = isBaseMedia,
            )
        }
    }

    /**
     * Width is seconds divided by `frameFactor`, times `frameWidth`, truncated to an int. For
     * example, 2.5 s with factor 1 and 80 px per frame gives 200 px. Height is one of two fixed
     * dimensions.
     */
    private fun setLayoutParams(
        view: View,
        duration: Duration,
        isBaseMedia: Boolean,
        frameFactor: Float,
        frameWidth: Int
    ) {
        view.layoutParams.apply {
            width = ((duration.toDouble(DurationUnit.SECONDS) / frameFactor) * frameWidth).toInt()
            height = if (isBaseMedia) {
                view.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
            } else {
                view.resources.getDimensionPixelSize(R.dimen.frame_height_text_layer)
            }
            // Assigning the params back makes the view request a new layout with the changed size.
            view.layoutParams = this
        }
    }

    /**
     * Tags the row with its clip id under `R.id.clip_id`, as the image and gif holders also do
     * directly.
     */
    private fun setTag(itemView: View, identifier: Identifier) {
        itemView.setTag(R.id.clip_id, identifier)
    }

    companion object {
        /**
         * -2 rather than -1, so that adding 1 still gives a position no item has.
         */
        const val NO_SELECTED_POSITION = -2
    }
}
