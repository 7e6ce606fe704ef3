/*
 * Renders a timeline's audio for export as one step of a transcoder pipeline: each call to step
 * fills one encoder buffer with up to SAMPLES_PER_FRAME frames of mixed 16-bit samples. A
 * TimeLinePlayer is advanced to the time implied by the samples written so far, and its
 * render-tree updates reach EventDispatcher, which adds or drops one decode pipeline per audible
 * node. Each pipeline decodes, retimes and resamples its source into a per-node sample deque. step
 * tops those deques up to a short lookahead and mixes them, weighted by node volume. A silent
 * blank pipeline spanning the timeline is created at construction.
 */
package io.invideo.shared.libs.media.exporter

import android.content.Context
import android.media.MediaFormat
import android.net.Uri

import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.codec.Decoder
import com.otaliastudios.transcoder.internal.codec.DecoderTimer
import com.otaliastudios.transcoder.internal.codec.EncoderChannel
import com.otaliastudios.transcoder.internal.codec.EncoderData
import com.otaliastudios.transcoder.internal.data.Reader
import com.otaliastudios.transcoder.internal.audio.SonicAudioEngine
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.CustomPipeline
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import com.otaliastudios.transcoder.internal.pipeline.plus
import com.otaliastudios.transcoder.source.BlankAudioDataSource
import com.otaliastudios.transcoder.source.ClipDataSource
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.time.SpeedTimeInterpolator
import com.soywiz.kds.ShortArrayDeque

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.findClipContainingRenderNode
import io.invideo.shared.libs.editor.timeline.playback.IVEventDispatcher
import io.invideo.shared.libs.editor.timeline.playback.TimeLinePlayer
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import io.invideo.shared.libs.graphics.rendernode.extensions.forEachVisualMember
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

import java.nio.ByteBuffer

import kotlin.math.min
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * stopExport is polled on every step; once it returns true, the next step releases the pipelines
 * and returns end of stream.
 */
class AudioRenderer(
    private val context: Context,
    internal val outputFormat: MediaFormat,
    private val mediaDuration: Duration,
    val timeline: Timeline,
    val stopExport: () -> Boolean
) :
    Step<Unit, Channel, EncoderData, EncoderChannel> {

    /**
     * Only updateRenderTree does anything; the other player callbacks are no-ops during export.
     */
    inner class EventDispatcher : IVEventDispatcher {
        override fun play() {
        }

        override fun seek(seekTimeMs: Long) = Unit

        override fun pause() {
        }

        override fun resize(size: Size) = Unit

        override fun updateNodesStartTime(nodesStartTime: Map<Identifier, Duration>) = Unit

        override fun updateRenderTree(renderTree: RenderTree) {
            // Collect the audible nodes of the new tree and diff them against the current ones
            val newList = mutableListOf<RenderNode>()
            // Among visual members only video leaves are collected, since only they feed
            // createPipeline's visual branch; every audio child is added as well.
            renderTree.visualChildren.forEach { rNode ->
                rNode.forEachVisualMember { node ->
                    if (node is VisualNode.Leaf<*> && node.node is Node.Video) {
                        newList.add(node)
                    }
                }
            }
            newList.addAll(renderTree.audioChildren)
            // The list differences are computed with RenderNode equality, so a node present in
            // both trees keeps its existing pipeline and buffered samples.
            updatePipeline(newList - currentList, currentList - newList)
            onPipelineChanged()
        }

        override fun updateResources(resource: IVResource, shouldLoad: Boolean) {
        }

        override fun releaseResources(preservedResources: List<IVResource>) {
        }

        override fun assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>) = Unit
    }

    /**
     * Built on the first step, with this renderer's dispatcher, so render-tree changes triggered
     * by checkAndUpdate arrive in updateRenderTree.
     */
    private val timeLinePlayer: TimeLinePlayer by lazy {
        TimeLinePlayer(timeline, EventDispatcher(), baseLayerPlayerCacheConfigId = null)
    }

    /**
     * Set in initialize; step reads it, so initialize must run before the first step.
     */
    private lateinit var next: EncoderChannel

    /**
     * Per-node decode state: node is used for its volume and timeline clip, and pipeline produces
     * the samples.
     */
    inner class AudioPipeline(val node: RenderNode, val pipeline: CustomPipeline) {
        /**
         * Interleaved decoded samples waiting to be mixed; it can hold more than a frame because
         * decoding runs ahead of the mix.
         */
        val intermediateDeque: ShortArrayDeque = ShortArrayDeque(20)
        /**
         * Scratch buffer that readAndMixAudioData fills from the deque for one frame.
         */
        val tempArray = ShortArray(maxAllowedSamples)
        /**
         * Start of the node's timeline clip in microseconds, looked up after the first execute; -1
         * means not yet looked up.
         */
        var clipStartTime = -1L
        /**
         * Releases and runs postRelease only when the deque is drained, so buffered samples are
         * still mixed after the source ends.
         */
        fun releaseIfNeeded(postRelease: () -> Unit) {
            if (!intermediateDeque.hasMoreToRead) {
                intermediateDeque.clear()
                pipeline.release()
                postRelease()
            }
        }
    }

    override val channel = Channel

    private val pipelines: MutableMap<String, AudioPipeline> = mutableMapOf()
    /**
     * Seconds of the previous and current frame passed to checkAndUpdate; prevTime starts at -1 so
     * the first update covers time 0.
     */
    var prevTime = -1.0
    var currentTime = 0.0
    /**
     * True only for the first checkAndUpdate call.
     */
    private var force = true
    /**
     * Sum of all pipeline volumes, including the blank one; recomputed by onPipelineChanged.
     */
    var volume: Double = 0.0

    /**
     * Nodes last reported by the render tree, including ones for which createPipeline returned
     * null.
     */
    private var currentList: MutableList<RenderNode> = mutableListOf()

    /**
     * Interleaved samples per output frame, e.g. 1024 × 2 channels = 2048 shorts, or 4096 bytes.
     */
    private val maxAllowedSamples = SAMPLES_PER_FRAME * outputFormat.getInteger(
        MediaFormat.KEY_CHANNEL_COUNT
    )

    /**
     * Interleaved samples emitted so far; the frame timestamp is derived from it.
     */
    private var writtenSamples = 0L

    /**
     * Reused mix output, sized for one full frame.
     */
    private val resultantSamples = ShortArray(maxAllowedSamples)

    /**
     * Must be called whenever pipelines gains or loses an entry, since the mix divides by this
     * total.
     */
    internal fun onPipelineChanged() {
        volume = 0.0
        pipelines.values.forEach {
            volume += getNodeVolume(it.node)
        }
    }

    /**
     * Video leaves and audio nodes carry a volume; any other node counts as 0.
     */
    private fun getNodeVolume(node: RenderNode): Float {
        var volume = 0f
        if (node is VisualNode) {
            node.getBaseLeafNode()?.node?.let {
                if (it is Node.Video) {
                    volume = it.volume
                }
            }
        } else if (node is AudioNode) {
            volume = node.volume
        }
        return volume
    }

    /**
     * Decode pipelines are not released here; step releases them when it returns end of stream.
     */
    override fun release() {
        super.release()
    }

    private fun createAndAddBlankAudioDataSource() {
        // The key "blank" is also looked up by readAndMixAudioData to exclude this pipeline's
        // volume from the divisor.
        val vfsPath = "blank"
        val node = AudioNode(
            id = Identifier.createNew(),
            playStartTime = 0.toDuration(DurationUnit.SECONDS),
            playDuration = timeline.duration,
            sourceDuration = timeline.duration,
            volume = 1f,
            speed = 1.0f,
            resourcePath = ResourcePath.Local(vfsPath),
        )
        // Silence lasting the whole timeline, so at least one pipeline produces samples until the
        // timeline ends.
        val dataSource = BlankAudioDataSource(node.playDuration.inWholeMicroseconds)
        if (!dataSource.isInitialized) dataSource.initialize()
        // Same chain as createPipeline at speed 1: read, decode, retime, convert to outputFormat,
        // then EncoderBridge, whose buffers executePipeline copies into the deque.
        pipelines[vfsPath] = AudioPipeline(node, CustomPipeline.build("Audio$node") {
            Reader(dataSource, TrackType.AUDIO) +
                Decoder(dataSource.getTrackFormat(TrackType.AUDIO)!!, true) +
                DecoderTimer(TrackType.AUDIO, SpeedTimeInterpolator(node.speed)) +
                SonicAudioEngine(outputFormat, node.speed) +
                EncoderBridge()
        })
    }

    override fun initialize(next: EncoderChannel) = super.initialize(next).also {
        this.next = next
    }

    override fun step(state: State.Ok<Unit>, fresh: Boolean): State<EncoderData> {
        // No free encoder buffer yields State.Retry, and no samples are counted as written.
        return next.buffer()?.run {
            // The pair's ByteBuffer receives the mix; its Int is passed back unchanged in
            // EncoderData.
            first?.let { byteBuf ->
                val timeStamp =
                    ((writtenSamples.toDouble() / (maxAllowedSamples / SAMPLES_PER_FRAME) / this@AudioRenderer.sampleRate).toDuration(
                        DurationUnit.SECONDS
                    )).inWholeMicroseconds
                currentTime = timeStamp.toDuration(DurationUnit.MICROSECONDS).toDouble(DurationUnit.SECONDS)
                if (timeStamp <= mediaDuration.inWholeMicroseconds && !stopExport()) {
                    // May call updateRenderTree, so pipelines can change before they are read
                    // below.
                    timeLinePlayer.checkAndUpdate(prevTime, currentTime, force)
                    force = false
                    prevTime = currentTime
                    if (pipelines.isNotEmpty()) {
                        var samplesToRead = maxAllowedSamples
                        var loadNextClip = true
                        // Checks whether every deque already holds a full frame, and finds the
                        // smallest amount buffered.
                        pipelines.values.forEach {
                            loadNextClip =
                                loadNextClip && it.intermediateDeque.availableRead >= maxAllowedSamples
                            samplesToRead =
                                min(samplesToRead, it.intermediateDeque.availableRead)
                        }
                        // With a full frame everywhere, the frame is mixed without decoding;
                        // otherwise each pipeline is decoded ahead first.
                        return if (loadNextClip) {
                            readAndMixAudioData(samplesToRead, byteBuf, second, timeStamp)
                        } else {
                            samplesToRead = maxAllowedSamples
                            // An explicit iterator lets executePipeline remove finished pipelines
                            // during the loop.
                            pipelines.iterator().apply {
                                while (hasNext()) {
                                    val (_, audioPipeline) = next()
                                    while (true) {
                                        val executionResult = executePipeline(this, audioPipeline)
                                        // Fallback 0 is used when no clip contains the node, so
                                        // its output times are taken as timeline times.
                                        if(audioPipeline.clipStartTime == -1L){
                                            val clipStartTime = timeline.findClipContainingRenderNode(audioPipeline.node.id)?.startTime?.inWholeMicroseconds ?: 0L
                                            audioPipeline.clipStartTime = clipStartTime
                                        }
                                        val clipStartTime = audioPipeline.clipStartTime
                                        if (executionResult !is State.Eos) {
                                            // Keep decoding until the pipeline is LOAD_EXTRA_US ahead of the current frame
                                            if (executionResult is State.Ok && executionResult.value.timeUs + clipStartTime < timeStamp + LOAD_EXTRA_US) continue
                                        }
                                        // A pipeline that ended with an empty deque does not limit
                                        // the frame size; any other caps it to what it buffered.
                                        if (executionResult !is State.Eos || audioPipeline.intermediateDeque.hasMoreToRead) samplesToRead =
                                            min(
                                                samplesToRead,
                                                audioPipeline.intermediateDeque.availableRead
                                            )
                                        break
                                    }
                                }
                            }
                            readAndMixAudioData(samplesToRead, byteBuf, second, timeStamp)
                        }
                    }
                    // Reached only when no pipelines exist; the timestamp then advances by a full
                    // frame.
                    writtenSamples += maxAllowedSamples
                    return State.Ok(EncoderData(byteBuf, second, timeStamp))
                }
                releaseAllPendingPipelines()
                return State.Eos(EncoderData(byteBuf, second, timeStamp))
            }
            return@run null
        } ?: State.Retry
    }

    private fun executePipeline(
        pipelineIterator: MutableIterator<MutableMap.MutableEntry<String, AudioPipeline>>,
        audioPipeline: AudioPipeline
    ): State<EncoderData> {
        // Repeats until the pipeline ends or yields a non-empty buffer; other states simply
        // execute again.
        while (true){
            val executionResult = audioPipeline.pipeline.execute()
            if (executionResult is State.Eos) {
                // Removal goes through the iterator, and the volume total is recomputed to match.
                audioPipeline.releaseIfNeeded {
                    pipelineIterator.remove()
                    onPipelineChanged()
                }
                return executionResult
            }
            if (executionResult is State.Ok) {
                val side = executionResult.value.buffer?.asShortBuffer()
                if(side != null && side.limit() > 0){
                    // Copies the buffer's 16-bit samples one by one, from index 0 up to its limit.
                    for (i in 0 until side.limit()){
                        audioPipeline.intermediateDeque.writeOne(side[i])
                    }
                    return executionResult
                }
            }
        }
    }

    /**
     * Called at end of stream, including pipelines whose deques still hold samples.
     */
    private fun releaseAllPendingPipelines() {
        pipelines.values.forEach {
            it.pipeline.release()
        }
    }

    private fun readAndMixAudioData(
        samplesToRead: Int, byteBuf: ByteBuffer, second: Int, timeStamp: Long
    ): State.Ok<EncoderData> {
        // Every deque gives up the same count, which keeps all pipelines aligned in time.
        pipelines.values.forEach {
            it.intermediateDeque.read(it.tempArray, 0, samplesToRead)
        }
        // Divisor excludes the blank volume and is at least 1; e.g. blank 1 plus two nodes at 1
        // gives 3 - 1 = 2, so two full-volume samples are averaged.
        val mixVolume = (volume - (pipelines["blank"]?.let { getNodeVolume(it.node) } ?: 0f)).coerceAtLeast(1.0)
        for (i in 0 until samplesToRead) {
            var sampleAverage = 0
            pipelines.values.forEach {
                // The blank pipeline is weighted too, but its samples are silence.
                sampleAverage += (it.tempArray[i] * getNodeVolume(it.node)).toInt()
            }
            // Weighted sum divided by the total volume of the pipelines other than the silent
            // blank one. The divisor is at least 1.
            resultantSamples[i] = ((sampleAverage) / mixVolume).toInt().toShort()
        }
        byteBuf.asShortBuffer().put(resultantSamples, 0, samplesToRead)
        // Limit is in bytes: two per 16-bit sample.
        byteBuf.limit(samplesToRead * 2)
        // Timestamps advance by the samples actually mixed, which can be fewer than a full frame.
        writtenSamples += samplesToRead
        byteBuf.position(0)
        return State.Ok(EncoderData(byteBuf, second, timeStamp))
    }

    /**
     * Kotlin runs initializers in declaration order, so the init block that builds the blank
     * pipeline must stay below pipelines, maxAllowedSamples and this field.
     */
    private val sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)

    init {
        createAndAddBlankAudioDataSource()
    }

    private fun updatePipeline(toAdd: List<RenderNode>, toRemove: List<RenderNode>) {
        // A pipeline with buffered samples stays in the map and keeps being mixed.
        toRemove.forEach { node ->
            pipelines[node.id.value]?.releaseIfNeeded { pipelines.remove(node.id.value) }
        }
        toAdd.forEach { node ->
            createPipeline(node)?.let { audioPipeline ->
                pipelines[node.id.value] = audioPipeline
            }
        }
        // Ends up with the same nodes as the new render tree, so the next diff starts from it.
        currentList = (currentList - toRemove + toAdd) as MutableList<RenderNode>
        onPipelineChanged()
    }

    /**
     * Returns null when the node has no video leaf or audio source, or its source has no audio
     * track; such a node is not mixed.
     */
    private fun createPipeline(renderNode: RenderNode): AudioPipeline? {
        var childDataSource: DataSource? = null
        var speed: Float = 1.0f

        if (renderNode is VisualNode) {
            renderNode.getBaseLeafNode()?.node?.let { node ->
                if (node is Node.Video) {
                    val vfs = getVfsFromPath(node.path)
                    // Trimmed to the node's play range in source time; e.g. start 1 s with
                    // duration 3 s reads 1 000 000 to 4 000 000 µs.
                    childDataSource = ClipDataSource(
                        UriDataSource(context, Uri.parse(vfs.path)),
                        node.playStartTime.inWholeMicroseconds,
                        (node.playStartTime + node.playDuration).inWholeMicroseconds
                    ).apply {
                        speed = node.speed
                    }
                }
            }
        } else if (renderNode is AudioNode) {
            val vfs = getVfsFromPath(renderNode.resourcePath)
            // Audio nodes read LOAD_EXTRA_US past their end, matching the lookahead step decodes
            // ahead by.
            childDataSource = ClipDataSource(
                UriDataSource(context, Uri.parse(vfs.path)),
                renderNode.playStartTime.inWholeMicroseconds,
                LOAD_EXTRA_US + (renderNode.playStartTime + renderNode.playDuration).inWholeMicroseconds,
            ).apply {
                speed = renderNode.speed
            }
        }

        childDataSource?.let {
            if (!childDataSource!!.isInitialized) childDataSource!!.initialize()
        }
        val audioTrack = childDataSource?.getTrackFormat(TrackType.AUDIO)
        if (audioTrack != null) {
            // The audio track is selected before the Reader is built on this source.
            childDataSource!!.selectTrack(TrackType.AUDIO)
            return AudioPipeline(
                renderNode,
                CustomPipeline.build("Audio$renderNode") {
                    Reader(childDataSource!!, TrackType.AUDIO) +
                        Decoder(
                            childDataSource!!.getTrackFormat(TrackType.AUDIO)!!, true
                        ) +
                        DecoderTimer(
                            TrackType.AUDIO, SpeedTimeInterpolator(speed)
                        ) +
                        SonicAudioEngine(outputFormat, speed) +
                        EncoderBridge()
                })
        }
        return null
    }

    companion object {
        /**
         * Decode lookahead of 40 000 µs, also added to the end of audio node sources.
         */
        const val LOAD_EXTRA_US = 40000
        /**
         * Frames per channel in one output buffer.
         */
        const val SAMPLES_PER_FRAME = 1024
    }
}
