/*
 * A test screen that lists the files under a test video folder, builds a one-video Clip for each,
 * and shows thumbnail strips for a chosen prefix of them. Picking dropdown entry i disposes and
 * rebuilds the thumbnailer over a cleared shared cache, then inflates one row per clip up to i,
 * with one switch-enabled row at a time. The zoom seek bar maps its progress to a scale factor
 * that sets frameDuration. It then restores the enabled row's scroll offset to the same timestamp
 * and re-sizes that row. The thumbnailer is disposed on each new selection and when the view
 * lifecycle is destroyed.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentThumbnailIntegrationTestBinding
import io.invideo.muses.androidInVideo.feature.timeline.databinding.ItemFrameViewTestBinding
import io.invideo.muses.androidInVideo.feature.timeline.ui.FrameView
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.shared.features.timeline.di.crashReporter
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoFrameLRUCache
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import java.io.File
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//This test fragment is for visualising the thumbnails generated for the videos placed in sdcard/testVideos
internal class ThumbnailIntegrationTestFragment : Fragment(R.layout.fragment_thumbnail_integration_test), IFragment {
    companion object {
        /**
         * Passed as the capacity argument to the VideoFrameLRUCache that every thumbnailer
         * instance in this screen shares.
         */
        private const val THUMBNAIL_CACHE_SIZE = 5242880
    }

    /**
     * Holds the last computed scroll offset of the enabled row, in pixels, between zoom callbacks.
     */
    private var currentSeekerScrollDx = 0
    /**
     * Timestamp in seconds at the row's left edge, kept across zoom steps so the same moment stays
     * in view.
     */
    var currentSeekerTS = 0.0
    /**
     * Replaced on every dropdown selection; callers check isInitialized before disposing, and
     * resizeFrameView needs it to be set.
     */
    lateinit var videoThumbnailer: VideoThumbnailer
    /**
     * True from touch start until the first progress change, so only the first progress event of a
     * drag samples the live scrollX.
     */
    var zoomStarted = false
    private val binding by viewBinding(FragmentThumbnailIntegrationTestBinding::bind)
    /**
     * Seconds of video covered by one frame tile; a smaller value widens the row.
     */
    var frameDuration = 1.0
    /**
     * Lazy because resources are only reachable once the fragment is attached.
     */
    val frameWidth: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.frame_size)
    }
    var scaleFactor = 1.0
    val defaultFrameDuration = 1.0f
    /**
     * One holder per shown row, in the same order as the selected clips, so a row index is also a
     * clip index.
     */
    val mediaViewList = mutableListOf<MediaViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in a coroutine because getMediaClips suspends on the disk dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            val mediaFiles: List<Uri>
            val candidates = File("sdcard/testVideos")
            println("Files are:")
             // A null directory listing falls back to an empty list, leaving the dropdown empty.
             mediaFiles = candidates.listFiles()?.map {
                val p = it.absolutePath
                Uri.parse(p)
            } ?: emptyList()
            val mediaClips: List<Clip>
            val videoThumbnailCache: VideoFrameLRUCache<Thumbnail> =
                VideoFrameLRUCache(
                    THUMBNAIL_CACHE_SIZE,
                )

            // Files whose metadata read throws are skipped, so this list can be shorter than
            // mediaFiles.
            mediaClips = getMediaClips(mediaFiles)
            val mediaClipIdList = mediaClips.map { it.id.value }
            val adapter = ArrayAdapter(
                requireContext(), // Context
                android.R.layout.simple_dropdown_item_1line ,
                mediaClipIdList
            )
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
            binding.testSelectionSpinner.setAdapter(adapter)
            binding.testSelectionSpinner.setOnItemClickListener { adapterView, view, i, l ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // The cache is cleared before the old thumbnailer is disposed so that the new
                    // instance starts without earlier frames.
                    videoThumbnailCache.clear()
                    if (::videoThumbnailer.isInitialized) {
                        videoThumbnailer.dispose()
                    }
                    videoThumbnailer =
                        VideoThumbnailer(
                            requireContext(), "singleThreadContextName",
                            videoThumbnailCache, AppDispatchers.invoke(), crashReporter
                        )

                    videoThumbnailer.start()
                    // Takes the first i+1 clips; choosing the third entry shows three rows.
                    val selectedClips = mediaClips.subList(0,i+1)

                    // Each clip's render node must be a VisualNode.Leaf holding a Node.Video,
                    // otherwise this cast throws.
                    val videoNodes = selectedClips.map {
                        val renderNode = it.renderNode
                        (renderNode as VisualNode.Leaf<Node.Video>).node
                    }
                    // Sources are handed to the thumbnailer before createFrameViews binds frame
                    // views to it.
                    videoThumbnailer.updateMediaSources(videoNodes.map {
                        it.path.value
                    })
                    createFrameViews(selectedClips)
                }
            }

            binding.zoomBar.min = 1
            binding.zoomBar.max = 100
            val zoomSeekbarMax = 100.0
            val zoomSeekbarMin = 1.0
            val maxZoomValue = 1.0
            val minZoomValue = 0.2 // Min zoom level
            binding.zoomBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Example: progress 1 gives 1.0, progress 100 gives 0.2, progress 50 gives 1 + 49
                // × (−0.8) / 99 ≈ 0.604, so frameDuration becomes about 0.604 s.
                override fun onProgressChanged(seekBar: SeekBar, sliderValue: Int, fromUser: Boolean) {
                    // Map seek bar progress (1-100) to zoom range (maxZoomValue to minZoomValue)
                    scaleFactor = maxZoomValue + (sliderValue - zoomSeekbarMin) * (minZoomValue - maxZoomValue) / (zoomSeekbarMax - zoomSeekbarMin)
                    frameDuration = defaultFrameDuration * scaleFactor
                    // Only the first checked row is zoomed; its index also selects the clip, since
                    // rows follow mediaClips order.
                    var index = mediaViewList.indexOfFirst {
                        it.switch.isChecked
                    }
                    // No media shown yet or none enabled
                    if (index < 0) return
                    // The scroll offset is computed from the new scale factor before the row is
                    // resized to its new width.
                    val scrollPosition = calculateScrollPosition(zoomStarted, scaleFactor, frameWidth, mediaViewList[index].horizontalScrollView)
                    mediaViewList[index].horizontalScrollView.scrollX = scrollPosition
                    zoomStarted = false
                    val videoNode = (mediaClips[index].renderNode as VisualNode.Leaf<Node.Video>).node
                    resizeFrameView(videoNode, mediaViewList[index].frameView)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    zoomStarted = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        }
        // Tied to the view lifecycle, so the thumbnailer is disposed when the view goes away even
        // if the fragment survives.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (::videoThumbnailer.isInitialized) {
                    videoThumbnailer.dispose()
                }
                super.onDestroy(owner)
            }
        })
    }

     /**
      * Rebuilds every row from scratch; mediaClips must be non-empty because the middle row is
      * read after the loop.
      */
     fun createFrameViews(mediaClips: List<Clip>) {
        binding.frameViewContainer.removeAllViews()
        mediaViewList.clear()
        var index = 0
        // Middle row is enabled first: 3 clips give index 1, 4 clips give index 2.
        val enableIndex = mediaClips.size/2
        mediaClips.forEach {
            val currentIndex = index++
            val itemFrameView = ItemFrameViewTestBinding.inflate(LayoutInflater.from(context), null, false)
            itemFrameView.mediaTitle.text = it.renderNode.id.value
            // The row is inflated without a parent and then added, so the container owns its
            // layout.
            binding.frameViewContainer.addView(itemFrameView.root)
            val frameView = itemFrameView.frameView
            val scrollView = itemFrameView.scrollView
            val aSwitch = itemFrameView.enableMediaSwitch.apply {
                isChecked = enableIndex == currentIndex
            }
            mediaViewList.add(MediaViewHolder(frameView, scrollView, aSwitch))
            val videoNode = (it.renderNode as VisualNode.Leaf<Node.Video>).node
            // A positive horizontal delta means scrolling right, which is passed to updateFrames
            // as true.
            itemFrameView.scrollView.setOnScrollChangeListener { view, p1, p2, oldX, oldY ->
                val direction = p1 - oldX
                itemFrameView.frameView.updateFrames(direction > 0)
            }

            // Turning a switch on turns every row off and hides every frame strip, then re-enables
            // this row alone; turning it off changes nothing else.
            itemFrameView.enableMediaSwitch.setOnClickListener {
                if (itemFrameView.enableMediaSwitch.isChecked) {
                    mediaViewList.forEach {
                        it.switch.isChecked = false
                        it.frameView.visibility = View.GONE
                    }
                    itemFrameView.enableMediaSwitch.isChecked = true
                    itemFrameView.frameView.visibility = View.VISIBLE
                    resizeFrameView(videoNode, itemFrameView.frameView)
                }
            }
        }

        // Only the enabled middle row is sized and loaded at creation; other rows are sized when
        // their switch is turned on.
        val videoNode = (mediaClips.get(enableIndex).renderNode as VisualNode.Leaf<Node.Video>).node
        resizeFrameView(videoNode,mediaViewList.get(enableIndex).frameView)
    }

    /**
     * Width in pixels is playDuration / frameDuration × frameWidth; for example, a 10 s clip at
     * 0.5 s per frame and a 100 px frame gives 2000 px.
     */
    fun resizeFrameView(videoNode: Node.Video,frameView: FrameView) {
        val layoutParams = frameView.layoutParams
        layoutParams.width = ((videoNode.playDuration.toDouble(
            DurationUnit.SECONDS
        ) / frameDuration) * frameWidth).toInt()
        layoutParams.height = frameView.resources.getDimensionPixelSize(R.dimen.frame_height_base_layer)
        frameView.setThumbnailer(videoThumbnailer)
        frameView.setFrameAttributes(
            videoNode.toString(),
            videoNode.playStartTime,
            videoNode.playDuration,
            videoNode.path.value,
            frameDuration.toDuration(DurationUnit.SECONDS),
            videoNode.speed,
            true
        )
        frameView.layoutParams = layoutParams

        // Posted so the update runs after the new layout params are applied.
        frameView.post { frameView.requestAndUpdate() }
    }

    /**
     * When zoomStarted is true, the timestamp is first sampled from scrollX; otherwise the stored
     * timestamp is reused. Example: scrollX 300, factor 1.0, size 100 gives 3.0 s; a later factor
     * of 0.5 then gives 3.0 / 0.5 × 100 = 600 px.
     */
    fun calculateScrollPosition(zoomStarted: Boolean, frameFactor: Double, frameSize: Int, scrollView: HorizontalScrollView) : Int {
        // Change the scroll properly. When the user scrolls, it checks if the user is zooming, then it will try to adjust the scroll position and retains the TS.
        if (zoomStarted) {
            // Check the x-coordinate of the scrollview.
            currentSeekerScrollDx = scrollView.scrollX
            currentSeekerTS = currentSeekerScrollDx.toFloat() * frameFactor / frameSize.toFloat()
        }
        // Converting through toLong truncates toward zero, so fractional pixels are dropped.
        currentSeekerScrollDx = ((currentSeekerTS / frameFactor) * frameSize.toFloat()).toLong().toInt()
        return  currentSeekerScrollDx
    }

    // Builds a list of Clip objects from the Uri list
    private suspend fun getMediaClips(uriList: List<Uri>): List<Clip> =
        withContext(AppDispatchers.invoke().disk) {
            val mediaClips = mutableListOf<Clip>()
            var idx = 0
            // idx is incremented before any skip, so ids follow file position and leave gaps for
            // unreadable files.
            uriList.forEach { uri ->
                idx++
                val retriever = MediaMetadataRetriever()
                // The try is an expression: a RuntimeException ends this file's lambda call, and
                // finally closes the retriever on both paths.
                val durationMillis = try {
                    retriever.setDataSource(requireContext(), uri)
                    // Missing duration metadata yields null, which later becomes a zero duration.
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
                } catch (e: RuntimeException) {
                    return@forEach
                } finally {
                    retriever.close()
                }
                // Truncates to whole seconds, so 12750 ms becomes 12 s.
                val duration = durationMillis?.milliseconds?.inWholeSeconds?.seconds ?: 0.seconds
                // Every clip starts at timeline zero; the same value is used as the clip start
                // below.
                val timelineRange = 0.seconds

                // These ids use the file's index, and the scenario id is what the dropdown lists.
                val mediaScenarioId = Identifier.from("Scenario $idx")
                val mediaNodeID = Identifier.from("TEST $idx")
                // The same duration is passed twice to Node.Video, together with a fixed 320×320
                // size and crop fit.
                val mediaRenderNode: RenderNode = VisualNode(
                    id = mediaNodeID,
                    node = Node.Video(
                        ResourcePath.Bundled(uri.toString()),
                        Size(320.0,320.0),
                        timelineRange,
                        duration,
                        duration,
                        FitTypes.FIT_CROP
                    ),
                    properties = Properties(
                        position = Point(0.0, 400.0),
                        scale = Scale(1.0, 1.0)
                    )
                )

                // The clip's duration matches the node's truncated duration.
                val mediaClip = Clip(
                    id = mediaScenarioId,
                    renderNode = mediaRenderNode,
                    startTime = timelineRange,
                    duration = duration
                )
                mediaClips.add(mediaClip)
            }

        mediaClips
    }

    /**
     * Left empty, so this screen registers no navigation.
     */
    override fun registerNavigator() {

    }

    /**
     * Left empty; all view setup happens in onViewCreated.
     */
    override fun setupView() {

    }
}
